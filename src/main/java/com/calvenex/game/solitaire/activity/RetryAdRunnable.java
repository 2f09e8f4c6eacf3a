/*
 * Reloads the banner with a fresh request through the task's owning listener; it is meant to run
 * on the UI thread.
 */
package com.calvenex.game.solitaire.activity;

/** Runnable to retry the ad */
class RetryAdRunnable implements Runnable {

    final RetryAdTask task;

    RetryAdRunnable(RetryAdTask task) {
        this.task = task;
    }

    public void run() {
        task.owner.activity.adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }
}
