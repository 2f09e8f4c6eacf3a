/*
 * Writes debug messages to the Android log under the tag "module".
 */
package com.calvenex.game.solitaire.util;

import android.util.Log;

public class Logger {
	public static void log(String text) {
		Log.d("module", text);
	}
}
