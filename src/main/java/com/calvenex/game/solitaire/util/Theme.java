/*
 * Lists the selectable themes; DisplayUtil.theme holds the current one and starts at original.
 */
package com.calvenex.game.solitaire.util;

public enum Theme {
	original, zbnetwork, lelenetwork, 
	tigerllc, wolfllc, eagleinc, amber_moore;
}
