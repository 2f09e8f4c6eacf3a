/*
 * Holds display state shared statically across the app. Screen size, density and the tablet flag
 * are read lazily from whichever activity first asks for them. A preferred orientation is kept
 * until applyOrientation requests it on an activity. Theme, backgrounds and card backs are public
 * static fields that other code reads and sets.
 */
package com.calvenex.game.solitaire.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DisplayUtil {
	
	private static float density;
	private static float scaledDensity;
	static boolean metricsReady = false;
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static boolean tablet = false;
	/**
	 * Stays unspecified until setPreferredOrientation is called, so applyOrientation then leaves
	 * the choice to the system.
	 */
	private static int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	public static Theme theme = Theme.original;
	public static String[] backgrounds = {"bg0", "bg0", "bg0", "bg0", "bg0", "bg0", "bg0"};
	public static String[] cardBacks = {"cardback4", "cardback4", "cardback4", "cardback4", "cardback4", "cardback4", "cardback4"};
	
	public static int dpToPx(Activity activity, int dp) {
	    if(!metricsReady)
	    	initMetrics(activity);

	    // Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which is 5px.
	    return (int) (dp * density + 0.5);
	}
	
	public static void setPreferredOrientation(int ori) {
		orientation = ori;
	}
	
    /**
     * Unless metricsReady is cleared, the getters keep the values from this first call.
     */
    public static void initMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        // large and xlarge screens count as tablets
        boolean xlarge = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        tablet = xlarge || large;
        metricsReady = true;
    }
    
    public static boolean isTablet(Activity activity) {
    	if(!metricsReady)
    		initMetrics(activity);
    	return tablet;
    }
    
    public static int getScreenHeight(Activity activity) {
    	if(!metricsReady)
    		initMetrics(activity);
    	return screenHeight;
    }
    
    public static void applyOrientation(Activity a) {
    	a.setRequestedOrientation(orientation);
    }
}
