/*
 * Posts the activity's hintRefresh runnable to its handler from the timer thread, so the refresh
 * runs on the handler's thread.
 */
package com.calvenex.game.solitaire.activity;

import java.util.TimerTask;

/** Timer task to update view */
class PostUpdateTask extends TimerTask {

    final MainActivity activity;

    PostUpdateTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.post(activity.hintRefresh);
    }
}
