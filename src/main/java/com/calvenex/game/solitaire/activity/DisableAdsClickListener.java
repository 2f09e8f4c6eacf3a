/*
 * Hides ads, then commits adblk as true to the activity's preferences before dismissing the
 * dialog; unlike the hide-only listener, this writes the choice to storage.
 */
package com.calvenex.game.solitaire.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/** Disable Ads button clicked */
class DisableAdsClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DisableAdsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.hideAds();
        SharedPreferences.Editor editor = activity.preferences.edit();
        editor.putBoolean("adblk", true);
        editor.commit();
        dialog.dismiss();
    }
}
