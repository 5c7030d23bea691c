// Stand-in for GalHttpRequest's com.galhttprequest.GalDownloadParams: what one download fetches and where to.
package com.galhttprequest;

import android.content.Context;

public class GalDownloadParams {
	private final String url;
	private final String title;
	private final String filePath;
	private final Context context;
	private final int notifyId;

	public GalDownloadParams(String url, String title, String filePath, Context context, int notifyId) {
		this.url = url;
		this.title = title;
		this.filePath = filePath;
		this.context = context;
		this.notifyId = notifyId;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getFilePath() {
		return filePath;
	}

	public Context getContext() {
		return context;
	}

	public int getNotifyId() {
		return notifyId;
	}
}
