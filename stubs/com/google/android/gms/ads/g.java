// Plain stand-in for the ad service's ad size; no ad network.
package com.google.android.gms.ads;

/** An ad size in dp. */
public class g {

    /** The banner size, 320 x 50 dp. */
    public static final g g = new g(320, 50);

    final int width;
    final int height;

    g(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
