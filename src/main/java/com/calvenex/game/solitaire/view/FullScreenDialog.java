/*
 * Dialog that hides the status bar by setting the fullscreen window flag when it is created, on
 * API level 19 and above only; on older levels the window is left unchanged.
 */
package com.calvenex.game.solitaire.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

public class FullScreenDialog extends Dialog {
    public FullScreenDialog(Context context, int theme) {
        super(context, theme);
    }

    private void hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
    }
}
