/*
 * Global layout callback that runs CardBackActivity.layoutItems whenever the view tree lays out,
 * so items are placed against the container's real width.
 */
package com.calvenex.game.solitaire;

import android.view.ViewTreeObserver;

class CardBackLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CardBackActivity activity;

    CardBackLayoutListener(CardBackActivity activity) {
        super();
        this.activity = activity;
    }

    public void onGlobalLayout() {
        activity.layoutItems();
    }
}
