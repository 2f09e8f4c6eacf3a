// Stand-in for the policy interface that zh's constructor takes; zh calls none of it.
package com.google.android.gms.b;

/** A logging policy. */
public interface zn {
}
