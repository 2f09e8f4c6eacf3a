/*
 * Starts each upload as a SubmitTask on its own thread, so callers never wait for the network.
 */
package com.calvenex.game.solitaire.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class LayoutUploader {
	static URL url;
	static HttpURLConnection connection;
	
	public static void submit(boolean drawthree, String layoutStr) {
		new Thread(new SubmitTask(drawthree, layoutStr)).start();
	}
}
