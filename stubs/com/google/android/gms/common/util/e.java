// Stand-in for the default clock that zh's no-argument constructor passes.
package com.google.android.gms.common.util;

/** The system clock. */
public class e implements c {
}
