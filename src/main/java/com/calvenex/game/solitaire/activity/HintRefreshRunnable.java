/*
 * Runs the activity's refreshHints when posted, so hint refreshes can be queued on a handler.
 */
package com.calvenex.game.solitaire.activity;

class HintRefreshRunnable implements Runnable {

    final MainActivity activity;

    HintRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.refreshHints();
    }
}
