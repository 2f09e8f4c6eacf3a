/*
 * Opens the activity's context menu for whichever view was clicked, so one instance can serve
 * several views.
 */
package com.calvenex.game.solitaire.activity;

import android.view.View;

/**
 * ContextMenu click listener
 */
class ContextMenuClickListener implements View.OnClickListener {

    final MainActivity activity;

    ContextMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openContextMenu(v);
    }
}
