/*
 * Dismisses the activity's tracked dialog, clearing its reference, and also the dialog that raised
 * the click, which may be a different one.
 */
package com.calvenex.game.solitaire.activity;

import android.content.DialogInterface;

/** Dialog close button */
class DialogCloseListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DialogCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
        if (dialog != null)
            dialog.dismiss();
    }
}
