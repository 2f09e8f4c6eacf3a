package com.calvenex.game.solitaire.activity;

import android.view.View;

/** Clears the hint and refreshes the view on click */
class ClearHintClickListener implements View.OnClickListener {

    final MainActivity activity;

    ClearHintClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The hint is cleared before the view is refreshed.
     */
    public void onClick(View view) {
        activity.clearHint();
        activity.refreshView();
    }
}
