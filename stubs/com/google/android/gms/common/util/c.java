// Stand-in for the clock interface that zh takes; zh calls none of it.
package com.google.android.gms.common.util;

/** A clock. */
public interface c {
}
