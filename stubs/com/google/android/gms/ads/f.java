// Plain stand-in for the ad service's ad request builder; no ad network.
package com.google.android.gms.ads;

/** Request builder; the built request is the builder itself. */
public class f {

    /** Builds the request. */
    public f a() {
        return this;
    }
}
