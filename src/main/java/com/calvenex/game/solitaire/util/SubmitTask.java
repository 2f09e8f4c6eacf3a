package com.calvenex.game.solitaire.util;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Sends one deal layout to the server; any failure is only printed.
 */
final class SubmitTask implements Runnable {

	final boolean drawthree;
	final String layoutStr;
	
	SubmitTask(boolean drawthree, String layoutStr) {
		this.drawthree = drawthree;
		this.layoutStr = layoutStr;
	}
	
	@Override
	public void run() {
		try {
			// The game parameter is calvenex3 or calvenex1, and layoutStr is appended to the query
			// as given. The host comes from the "deal.server" setting.
			String host = System.getProperty("deal.server", "203.0.113.10");
			if(drawthree)
				LayoutUploader.url = new URL("http://" + host + "/cgi-bin/solitaire/deal.py?method=submit&game=calvenex3&layout=" + layoutStr);
			else
				LayoutUploader.url = new URL("http://" + host + "/cgi-bin/solitaire/deal.py?method=submit&game=calvenex1&layout=" + layoutStr);
			LayoutUploader.connection =  (HttpURLConnection)LayoutUploader.url.openConnection();
			LayoutUploader.connection.setRequestMethod("POST");
			LayoutUploader.connection.connect();
			// Reading the response code waits for the server's reply before disconnecting.
			LayoutUploader.connection.getResponseCode();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also after a failed connect or read, so that no connection stays open.
			if(LayoutUploader.connection != null)
				LayoutUploader.connection.disconnect();
		}
		
	}
}
