/*
 * Forwards local broadcasts with action "backgroundpic" to the BackImageActivity given at
 * construction, which reaches its private selectBackground through the static
 * onBackgroundSelected.
 */
package com.calvenex.game.solitaire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BackgroundReceiver extends BroadcastReceiver {
    BackImageActivity activity;

    public BackgroundReceiver(BackImageActivity act) {
        super();
        activity = act;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("backgroundpic")) {
            BackImageActivity.onBackgroundSelected(activity, intent);
        }
    }
}
