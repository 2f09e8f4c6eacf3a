// Plain stand-in for the ad service's ad listener; no ad network.
package com.google.android.gms.ads;

/** Ad listener with empty callbacks for subclasses to override. */
public class a_2 {

    /** The ad loaded. */
    public void a() {
    }

    /** The ad failed to load with the given error code. */
    public void a(int errorCode) {
    }

    /** The ad was opened. */
    public void c() {
    }
}
