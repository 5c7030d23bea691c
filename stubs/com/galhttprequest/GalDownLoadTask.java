// Stand-in for GalHttpRequest's com.galhttprequest.GalDownLoadTask: downloads one URL to a file.
package com.galhttprequest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Run with execute(params). Reports to its listener on the main thread, except onLoadFileExisting,
 * which is asked on the download thread. The data goes to a part file next to the target and
 * replaces the target only when complete.
 */
public class GalDownLoadTask extends AsyncTask<GalDownloadParams, Long, Integer> {
	/** Error code given to onLoadFailed for a network or file error; an HTTP status other than 200 is given as it is. */
	public static final int ERR_IO = -1;

	private static final int TIME_OUT = 10000;
	private static final HashMap<String, GalDownLoadTask> running = new HashMap<String, GalDownLoadTask>();

	private final Context context;
	private final GalDownLoadTaskListener listener;
	private GalDownloadParams params;

	public interface GalDownLoadTaskListener {
		void onLoadStrat(Context context, GalDownloadParams params);

		/** progress in percent, allsize in bytes (-1 when unknown), speed in KB/s. */
		void onLoadProgress(Context context, GalDownloadParams params, int progress, long allsize, int kbpersecond);

		void onLoadFinish(Context context, GalDownloadParams params);

		/** The file is already there: true keeps it (no download, then finish), false downloads again. */
		boolean onLoadFileExisting(Context context, GalDownloadParams params);

		void onLoadFailed(Context context, GalDownloadParams params, int err);

		void onLoadCancel(Context context, GalDownloadParams params);
	}

	public GalDownLoadTask(Context context, GalDownLoadTaskListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public static boolean isDownLoadingFile(String filePath) {
		synchronized (running) {
			return running.containsKey(filePath);
		}
	}

	/** Cancels the running download to that file; the target file is left as it was. */
	public static void cancelDownload(String filePath) {
		GalDownLoadTask task;
		synchronized (running) {
			task = running.remove(filePath);
		}
		if (task != null) {
			task.cancel(true);
		}
	}

	@Override
	protected Integer doInBackground(GalDownloadParams... args) {
		params = args[0];
		File file = new File(params.getFilePath());
		synchronized (running) {
			running.put(params.getFilePath(), this);
		}
		if (file.exists() && listener.onLoadFileExisting(context, params)) {
			return HttpURLConnection.HTTP_OK;
		}
		publishProgress();
		HttpURLConnection conn = null;
		File part = null;
		try {
			conn = (HttpURLConnection) new URL(params.getUrl()).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return code;
			}
			long allsize = conn.getContentLength();
			file.getParentFile().mkdirs();
			part = File.createTempFile(file.getName(), ".part", file.getParentFile());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				long start = SystemClock.elapsedRealtime();
				long done = 0;
				long lastPercent = -1;
				byte[] buf = new byte[8192];
				int n;
				while (!isCancelled() && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					long percent = allsize > 0 ? done * 100 / allsize : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						long ms = Math.max(1, SystemClock.elapsedRealtime() - start);
						publishProgress(percent, allsize, done * 1000 / 1024 / ms);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (isCancelled() || !part.renameTo(file)) {
				part.delete();
				return ERR_IO;
			}
			return HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			if (part != null) {
				part.delete();
			}
			return ERR_IO;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		if (values.length == 0) {
			listener.onLoadStrat(context, params);
		} else {
			listener.onLoadProgress(context, params, values[0].intValue(), values[1], values[2].intValue());
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		done();
		if (result == HttpURLConnection.HTTP_OK) {
			listener.onLoadFinish(context, params);
		} else {
			listener.onLoadFailed(context, params, result);
		}
	}

	@Override
	protected void onCancelled(Integer result) {
		done();
		listener.onLoadCancel(context, params);
	}

	private void done() {
		synchronized (running) {
			if (params != null && running.get(params.getFilePath()) == this) {
				running.remove(params.getFilePath());
			}
		}
	}
}
