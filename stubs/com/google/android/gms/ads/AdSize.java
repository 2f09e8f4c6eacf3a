// Plain stand-in for the ad service's ad size; no ad network.
package com.google.android.gms.ads;

/** An ad size in dp. */
public final class AdSize {

    /** The banner size, 320 x 50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
