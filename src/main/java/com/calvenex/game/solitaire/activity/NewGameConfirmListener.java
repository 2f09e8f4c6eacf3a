/*
 * Resets the board, dismisses and forgets the tracked dialog, then starts a new game; if no dialog
 * is tracked, the click does nothing and no game starts.
 */
package com.calvenex.game.solitaire.activity;

import android.content.DialogInterface;

/** Starts a new game once confirmed */
class NewGameConfirmListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    NewGameConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (activity.dialog != null) {
            activity.board.reset();
            activity.dialog.dismiss();
            activity.dialog = null;
            activity.startNewGame();
        }
    }
}
