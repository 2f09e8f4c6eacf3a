// Stand-in for the default clock: the system's wall clock.
package com.google.android.gms.common.util;

/** The system clock. */
public class e implements c {
    public long a() {
        return System.currentTimeMillis();
    }
}
