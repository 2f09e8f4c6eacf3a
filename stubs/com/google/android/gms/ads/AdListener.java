// Plain stand-in for the ad service's ad listener; no ad network.
package com.google.android.gms.ads;

/** Ad listener with empty callbacks for subclasses to override. */
public abstract class AdListener {

    /** The ad loaded. */
    public void onAdLoaded() {
    }

    /** The ad failed to load with the given error code. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad was opened. */
    public void onAdOpened() {
    }
}
