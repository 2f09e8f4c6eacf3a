// Stand-in for the clock interface that zh takes.
package com.google.android.gms.common.util;

/** A clock. */
public interface c {
    /** Current time in milliseconds. */
    long a();
}
