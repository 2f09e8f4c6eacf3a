/*
 * Global layout callback that runs BackImageActivity.layoutItems whenever the view tree lays out,
 * after the container has a real width.
 */
package com.calvenex.game.solitaire;

import android.view.ViewTreeObserver;

class BackImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BackImageActivity activity;

    BackImageLayoutListener(BackImageActivity activity) {
        super();
        this.activity = activity;
    }

    public void onGlobalLayout() {
        activity.layoutItems();
    }
}
