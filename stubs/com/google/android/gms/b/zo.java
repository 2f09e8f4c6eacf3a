// Stand-in for the default policy that zh's no-argument constructor passes.
package com.google.android.gms.b;

/** The default policy. */
public class zo implements zn {
}
