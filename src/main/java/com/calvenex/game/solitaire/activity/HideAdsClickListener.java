/*
 * Hides ads and dismisses the dialog without writing anything to preferences, so this listener
 * records nothing about the choice.
 */
package com.calvenex.game.solitaire.activity;

import android.content.DialogInterface;

/** Hide Ads button clicked */
class HideAdsClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    HideAdsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.hideAds();
        dialog.dismiss();
    }
}
