/*
 * Turns a changed orientation setting into a requested screen orientation: the value is stored in
 * DisplayUtil and then applied at once to the settings screen that owns this listener.
 */
package com.calvenex.game.solitaire.activity;

import android.content.pm.ActivityInfo;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import com.calvenex.game.solitaire.util.DisplayUtil;

class OrientationPrefListener implements OnPreferenceChangeListener {
	
	final SettingsActivity activity;

	OrientationPrefListener(SettingsActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String neworientation = (String)newValue;
		// A value other than "0", "1" or "2" leaves the stored orientation as it was, but it is
		// still applied and the change is still accepted.
		if(neworientation.equals("0")) {
			DisplayUtil.setPreferredOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else if(neworientation.equals("1")) {
			DisplayUtil.setPreferredOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if(neworientation.equals("2")){
			DisplayUtil.setPreferredOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		DisplayUtil.applyOrientation(activity);
		return true;
	}
}
