/*
 * Runs the card-back picker's layoutItems after the first global layout.
 */
package com.calvenex.game.solitaire.view;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ThemeDialog themeDialog;
	boolean done;

	LayoutListener(ThemeDialog themeDialog) {
		this.themeDialog = themeDialog;
		done = false;
	}

	@Override
	public void onGlobalLayout() {
		// Global layout fires on every pass, so the flag limits layoutItems to one call.
		if (!done) {
			done = true;
			themeDialog.cardbackPicker.layoutItems();
		}
	}
}
