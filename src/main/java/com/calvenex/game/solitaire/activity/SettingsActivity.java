/*
 * Shows the preference screen full-screen with a banner ad beneath it, storing preferences in the
 * file named by MainActivity.PREFS_NAME. onCreate sets the window, layout, preference file name,
 * orientation and ad. The preferences themselves are added later in onPostCreate, which picks one
 * of three XML layouts by theme. The statistics entry forwards this activity's launch extras to
 * the statistics screen, and orientation changes go to their own listener.
 */
package com.calvenex.game.solitaire.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calvenex.game.solitaire.BackImageActivity;
import com.calvenex.game.solitaire.CardBackActivity;
import com.calvenex.game.solitaire.util.DisplayUtil;
import com.calvenex.game.solitaire.util.Theme;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import om.nlplazagames.calvenex.solitaire.R;

public class SettingsActivity extends PreferenceActivity {

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, which happens after
        // super.onCreate below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The file name must be set before preferences are added in onPostCreate, so they read and
        // write that named store rather than the default one.
        getPreferenceManager().setSharedPreferencesName(MainActivity.PREFS_NAME);
        DisplayUtil.applyOrientation(this);
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.adView);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(MainActivity.AD_UNIT_ID);
        adContainer.addView(adView);
        adView.loadAd(
                new AdRequest.Builder().build()
        );
    }

    public void onOKButton(View v) {
        finish();
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    private void configurePreferences() {
        CardBackActivity.loadCardBacks(getResources());
        BackImageActivity.loadBackgrounds(getResources());
        if (DisplayUtil.theme == Theme.zbnetwork)
            addPreferencesFromResource(R.xml.setting_port_noback);
        else if (DisplayUtil.theme == Theme.amber_moore)
            addPreferencesFromResource(R.xml.setting_land_noback);
        else
            addPreferencesFromResource(R.xml.setting);

        PreferenceScreen statisticsPref = (PreferenceScreen) findPreference("statstics");
        Intent intent = new Intent(this,
                StatisticsActivity.class);
        // Forwards the extras this activity was started with to the statistics screen.
        Bundle bundle = getIntent().getExtras();
        intent.putExtras(bundle);
        statisticsPref.setIntent(intent);
        ListPreference lp = (ListPreference) findPreference("orientation");
        lp.setOnPreferenceChangeListener(new OrientationPrefListener(
                this));
    }

    /**
     * Preferences are configured only after creation completes, once the content view and
     * preference file name set in onCreate are in place.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        configurePreferences();
    }

    @Override
    protected void onResume() {
        adView.resume();
        super.onResume();
    }
}
