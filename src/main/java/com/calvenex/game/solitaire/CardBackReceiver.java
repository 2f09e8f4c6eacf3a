package com.calvenex.game.solitaire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes selection broadcasts from the item views on to the card back activity.
 */
class CardBackReceiver extends BroadcastReceiver {
    CardBackActivity activity;

    public CardBackReceiver(CardBackActivity act, Context context) {
        super();
        activity = act;
    }

    public void onReceive(Context context, Intent intent) {
        // Only "cardbackpic" actions reach the activity; others are ignored.
        if (intent.getAction().equals("cardbackpic")) {
            CardBackActivity.onCardBackSelected(activity, intent);
        }
    }
}
