/*
 * Holds the game's user settings in one shared instance, mirroring each value in a
 * SharedPreferences store. The constructor calls load, which reads every key and falls back to
 * theme-dependent or fixed defaults. Each setter updates its field and commits that one key at
 * once, while save writes a group of fields in a single commit. Getters return the cached fields,
 * except the user-defined flags, which are read from preferences on each call.
 */
package com.calvenex.game.solitaire;

import android.content.SharedPreferences;

import com.calvenex.game.solitaire.util.DisplayUtil;
import com.calvenex.game.solitaire.util.Theme;

public class Settings {

	private static Settings instance;
	private SharedPreferences preferences;
	private String cardBack;
	private String background;
	private boolean sound;
	private boolean timeMoves;
	private boolean hints;
	private boolean animate;
	private boolean gameCenter;
	private boolean holiday;
	private boolean congratulations;
	private boolean classic;
	private String orientation;
	private int newCardFile;
	private boolean defaultClassic;
	private boolean tapMove;

	/**
	 * Only the first call's arguments are used; later calls return the existing instance and
	 * ignore the preferences and defaultClassic passed in.
	 */
	public static Settings getInstance(SharedPreferences preferences, boolean defaultClassic) {
		if (instance == null)
			instance = new Settings(preferences, defaultClassic);
		return instance;
	}

	private Settings(SharedPreferences preferences, boolean defaultClassic) {
		this.preferences = preferences;
		this.defaultClassic = defaultClassic;
		load();
	}

	public String getCardBack() {
		return cardBack;
	}
	public void setCardBack(String cardBack) {
		this.cardBack = cardBack;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("cardback", cardBack);
		editor.commit();
	}

	/**
	 * Always returns true; the value is stored under new_card_file, which load prefers over the
	 * classic-based default.
	 */
	public boolean setNewCardFile(int value) {
		newCardFile = value;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("new_card_file", newCardFile);
		editor.commit();
		return true;
	}

	public boolean setSound(boolean value) {
		sound = value;
		SharedPreferences.Editor editor = preferences.edit();
		// Sound is stored as the string "1" or "0" rather than a boolean, matching how load parses
		// and save writes sound_value.
		if (sound)
			editor.putString("sound_value", "1");
		else
			editor.putString("sound_value", "0");
		editor.commit();
		return true;
	}

	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("background", background);
		editor.commit();
	}


	public boolean setTimeMoves(boolean timeMoves) {
		this.timeMoves = timeMoves;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("timemoves", timeMoves);
		editor.commit();
		return true;
	}

	public boolean isSound() {
		return sound;
	}

	public boolean setOrientation(String orientation) {
		this.orientation = orientation;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("orientation", orientation);
		editor.commit();
		return true;
	}

	public boolean setTapMove(boolean tapMove) {
		this.tapMove = tapMove;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("tapmove", tapMove);
		editor.commit();
		return true;
	}

	public String getOrientation() {
		return orientation;
	}

	public boolean setHints(boolean hints) {
		this.hints = hints;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("hints", hints);
		editor.commit();
		return true;
	}

	public boolean isTimeMoves() {
		return timeMoves;
	}

	public boolean setClassic(boolean classicSetting) {
		this.classic = classicSetting;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("classic", classic);
		editor.commit();
		return true;
	}

	public boolean isHints() {
		return hints;
	}

	public boolean isTapMove() {
		return tapMove;
	}

	public boolean isClassic() {
		return classic;
	}

	public int getNewCardFile() {
		return newCardFile;
	}

	public void load() {
		// Defaults come from arrays indexed by the current theme's ordinal, so each array needs an
		// entry at every theme ordinal in use.
		String defaultBackcard = DisplayUtil.cardBacks[DisplayUtil.theme
				.ordinal()];
		cardBack = preferences.getString("cardback", defaultBackcard);

		String defaultBackgroundFile = DisplayUtil.backgrounds[DisplayUtil.theme
				.ordinal()];
		background = preferences
				.getString("background", defaultBackgroundFile);
		String soundValue = preferences.getString("sound_value", "1");

		// A stored value other than "0" or "1" leaves sound as it was, which on first load is the
		// field default false; an absent key reads as "1", giving true.
		if (soundValue.equals("0"))
			sound = false;
		else if (soundValue.equals("1"))
			sound = true;

		orientation = "0";
		// The default orientation depends on the theme: "1" for zbnetwork, "2" for amber_moore,
		// "0" otherwise; every branch overwrites the assignment above.
		if (DisplayUtil.theme == Theme.zbnetwork)
			orientation = preferences.getString("orientation", "1");
		else if (DisplayUtil.theme == Theme.amber_moore)
			orientation = preferences.getString("orientation", "2");
		else
			orientation = preferences.getString("orientation", "0");

		timeMoves = preferences.getBoolean("timemoves", true);
		hints = preferences.getBoolean("hints", true);
		tapMove = preferences.getBoolean("tapmove", true);
		gameCenter = preferences.getBoolean("gamecenter", true);
		holiday = preferences.getBoolean("holiday", true);
		congratulations = preferences.getBoolean("congra", true);

		// A stored classic value wins; only when the key is absent does the constructor's
		// defaultClassic decide, e.g. a fresh store with defaultClassic true gives classic true.
		if (preferences.contains("classic"))
			classic = preferences.getBoolean("classic", true);
		else if (defaultClassic)
			classic = true;
		else
			classic = false;

		// Without a stored value newCardFile follows classic, 1 for classic and 0 otherwise, so
		// this must run after classic is resolved.
		if (preferences.contains("new_card_file"))
			newCardFile = preferences.getInt("new_card_file", 0);
		else
			newCardFile = classic ? 1 : 0;

		animate = preferences.getBoolean("animate", true);
	}

	/**
	 * Card back, background and orientation are persisted only by their own setters, and
	 * gameCenter, holiday and animate are not written here.
	 */
	public void save() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("sound_value", sound ? "1" : "0");
		editor.putBoolean("timemoves", timeMoves);
		editor.putBoolean("hints", hints);
		editor.putBoolean("tapmove", tapMove);
		editor.putBoolean("congra", congratulations);
		editor.putBoolean("classic", classic);
		editor.putInt("new_card_file", newCardFile);
		editor.commit();
	}

	/**
	 * False until markUserDefinedBackcard has committed true.
	 */
	public boolean isUserDefinedBackcard() {
		return preferences.getBoolean("userdefined-backcard", false);
	}

	public boolean isUserDefinedBackground() {
		return preferences.getBoolean("userdefined-background", false);
	}

	/**
	 * Only ever sets the flag to true; nothing in this class clears it.
	 */
	public void markUserDefinedBackcard() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("userdefined-backcard", true);
		editor.commit();
	}

	public void markUserDefinedBackground() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("userdefined-background", true);
		editor.commit();
	}
}
