package com.calvenex.game.solitaire.activity;

import java.util.TimerTask;

/** Timer task that retries the ad load on the UI thread */
class RetryAdTask extends TimerTask {

    final AdLoadListener owner;

    RetryAdTask(AdLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The timer thread is not the UI thread, so the ad request is moved onto it.
        owner.activity.runOnUiThread(new RetryAdRunnable(this));
    }
}
