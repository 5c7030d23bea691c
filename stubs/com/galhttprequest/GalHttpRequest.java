// Stand-in for GalHttpRequest's com.galhttprequest.GalHttpRequest: an asynchronous HTTP GET of text.
package com.galhttprequest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GalHttpRequest {
	private static final int TIME_OUT = 10000;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final String url;
	private boolean cacheEnable = false;

	public interface GalHttpLoadTextCallBack {
		void textLoaded(String text);

		void loadFailed();
	}

	private GalHttpRequest(String url) {
		this.url = url;
	}

	public static GalHttpRequest requestWithURL(Context context, String url) {
		return new GalHttpRequest(url);
	}

	/** Lets the connection use the HTTP response cache (if one is installed). */
	public void setCacheEnable(boolean cacheEnable) {
		this.cacheEnable = cacheEnable;
	}

	/**
	 * GETs the URL on a background thread and answers on the main thread: textLoaded with the
	 * body (UTF-8) on HTTP 200, loadFailed otherwise.
	 */
	public void startAsynRequestString(final GalHttpLoadTextCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text = null;
				try {
					text = getString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String result = text;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							callBack.textLoaded(result);
						} else {
							callBack.loadFailed();
						}
					}
				});
			}
		}).start();
	}

	private String getString() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setUseCaches(cacheEnable);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
