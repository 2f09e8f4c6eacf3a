/*
 * Resumes the game and then dismisses the clicked dialog; unlike the close listeners, it leaves
 * the activity's dialog field untouched.
 */
package com.calvenex.game.solitaire.activity;

import android.content.DialogInterface;

/** Continue playing button clicked */
class ContinueClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ContinueClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.resumeGame();
        dialog.dismiss();
    }
}
