package com.calvenex.game.solitaire.activity;

/**
 * Runnable that runs the activity's deferred refresh.
 */
class DeferredRefreshRunnable implements Runnable {

    final MainActivity activity;

    DeferredRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Lets the refresh be posted and run later rather than inline.
     */
    public void run() {
        activity.deferredRefresh();
    }
}
