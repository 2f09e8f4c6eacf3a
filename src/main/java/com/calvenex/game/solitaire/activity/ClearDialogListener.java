/*
 * Dismisses the activity's tracked dialog and clears the reference when a dialog button is
 * clicked, doing nothing if none is tracked.
 */
package com.calvenex.game.solitaire.activity;

import android.content.DialogInterface;

/** Clear dialog button clicked */
class ClearDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ClearDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
    }
}
