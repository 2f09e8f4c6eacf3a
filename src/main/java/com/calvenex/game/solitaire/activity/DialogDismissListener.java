/*
 * Dismisses and forgets the activity's tracked dialog on a button click; the clicked dialog is not
 * dismissed unless it is that same one.
 */
package com.calvenex.game.solitaire.activity;

import android.content.DialogInterface;

/** Done with the dialog */
class DialogDismissListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DialogDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
    }
}
