/*
 * Shows the splash layout full screen without a title bar, then one second after creation hands
 * control to SplashLauncher on the main thread.
 */
package com.calvenex.game.solitaire.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import om.nlplazagames.calvenex.solitaire.R;

/**
 * Shows the splash layout, then SplashLauncher opens the game.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new SplashLauncher(this), 1000);
    }
}
