/*
 * Handles the theme dialog's close button by dismissing the dialog and freeing the item images of
 * both pickers.
 */
package com.calvenex.game.solitaire.view;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final ThemeDialog themeDialog;

	DismissListener(ThemeDialog themeDialog) {
		this.themeDialog = themeDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (themeDialog.dialog != null) {
			themeDialog.dialog.dismiss();
			// Clearing the field makes a repeated click do nothing, and it also makes
			// ThemeDialog.show() do nothing afterward.
			themeDialog.dialog = null;
			themeDialog.cardbackPicker.recycleItemImages();
			themeDialog.gamebackPicker.recycleItemImages();
		}
	}
}
