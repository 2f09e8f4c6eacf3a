// Plain stand-in for the ad service's ad request and its builder; no ad network.
package com.google.android.gms.ads;

/** An ad request; it carries nothing. */
public final class AdRequest {

    /** Error code of a load that failed for lack of network. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    /** Request builder. */
    public static final class Builder {

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
