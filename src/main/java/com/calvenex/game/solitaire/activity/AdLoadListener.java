package com.calvenex.game.solitaire.activity;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.Timer;

/** Ad load listener to handle retries if the ad does not load */
class AdLoadListener extends AdListener {

    final MainActivity activity;
    private int failCount = 0;

    AdLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        // Resets the failure count, so only consecutive failures count toward giving up.
        failCount = 0;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

        // retry loading ads until more than three failures,
        // then give up
        failCount++;
        Log.i("Night's Watch", "faild=" + failCount);
        // On the fourth consecutive failure, adFailed is set and the count resets; earlier
        // failures retry.
        if (failCount > 3) {
            activity.adFailed = true;
            failCount = 0;
        } else {
            // retry the ad load in 10 seconds
            new Timer().schedule(new RetryAdTask(this), 10000);
        }
    }

    @Override
    public void onAdOpened() {
        // Requests a fresh ad from the same view.
        activity.adView.loadAd(new AdRequest.Builder().build());
    }
}
