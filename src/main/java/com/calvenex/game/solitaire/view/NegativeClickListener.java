/*
 * Turns a button's view click into a call to the builder's negative DialogInterface listener,
 * passing the dialog and BUTTON_NEGATIVE; create attaches it only when that listener is set.
 */
package com.calvenex.game.solitaire.view;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final DialogBuilder builder;
    final FullScreenDialog dialog;
    NegativeClickListener(DialogBuilder builder, FullScreenDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
