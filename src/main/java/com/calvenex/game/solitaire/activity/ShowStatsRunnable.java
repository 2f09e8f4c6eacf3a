/*
 * Calls the activity's showStats when run, so showing statistics can be posted or scheduled as a
 * runnable.
 */
package com.calvenex.game.solitaire.activity;

/** Runnable that shows the statistics */
class ShowStatsRunnable implements Runnable {

    final MainActivity activity;

    ShowStatsRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.showStats();
    }
}
