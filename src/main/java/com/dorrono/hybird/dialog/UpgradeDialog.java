/*
 * An update prompt that downloads an APK to a fixed path and then opens the system installer on
 * it. When the flag is 0, a left button closes the dialog. Any other value hides that button, and
 * because the dialog is never cancelable, the only way out is a finished download. The right
 * button calls appUpgrade, whose listener moves the progress bar and, on finish, dismisses and
 * starts the install intent. The task field is shared by appUpgrade and stopDownloading, so each
 * new attempt cancels the one before it.
 */
package com.dorrono.hybird.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galhttprequest.GalDownLoadTask;
import com.galhttprequest.GalDownloadParams;
import com.dorrono.hybird.R;
import com.dorrono.hybird.util.Global;
import com.dorrono.hybird.util.ILog;

import java.io.File;

public class UpgradeDialog extends DialogFragment {
	
	/**
	 * In onCreateView, any value other than 0 behaves like 1.
	 */
	public final static String UPGRADE_FLAG = "upgrade_flag";		// 0-可继续浏览；1-必须更新
	public final static String UPGRADE_DESC = "upgrade_desc";
	public final static String UPGRADE_URL = "upgrade_url";
	
	private GalDownLoadTask task = null;
	/**
	 * One fixed path serves as both the download target and the key for checking or cancelling a
	 * running download.
	 */
	private static final String apkFileName = Global.PARENT_PATH + "shengcaihybird.apk";
	
	private String mUpgradeDesc;
	private String mUpgradeUrl;
	public int mUpgradeFlag;
	
	private View dividerView;
	private Button btnLeft;
	private Button btnRight;
	private ProgressBar pbDownload;
	
	public static UpgradeDialog newInstance(int flag, String upgrade_desc, String upgrade_url) {
		UpgradeDialog dialog = new UpgradeDialog();
		Bundle b = new Bundle();
		b.putInt(UPGRADE_FLAG, flag);
		b.putString(UPGRADE_DESC, upgrade_desc);
		b.putString(UPGRADE_URL, upgrade_url);
		dialog.setArguments(b);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setContentView()之前调用setStyle(), setTheme()
		setStyle(STYLE_NORMAL, R.style.SCDialog);
		// Set here, regardless of the flag, so the back key and outside touches never close it.
		setCancelable(false);
		
		// 获取参数
		Bundle b = getArguments();
		if(b != null) {
			// getInt returns 0 when the key is missing, which means continuing to browse is
			// allowed.
			mUpgradeFlag = b.getInt(UPGRADE_FLAG);
			mUpgradeDesc = b.getString(UPGRADE_DESC);
			mUpgradeUrl = b.getString(UPGRADE_URL);
			
			ILog.w(mUpgradeUrl);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_upgrade, null);
	    
	    TextView tvUpgradeDesc = (TextView)v.findViewById(R.id.tv_app_release_desc);
	    // The description is formatted into a string resource rather than shown raw.
	    tvUpgradeDesc.setText(getResources().getString(R.string.app_release_label, mUpgradeDesc));
	    
	    pbDownload = (ProgressBar)v.findViewById(R.id.pb_download);
	    
	    dividerView = v.findViewById(R.id.view_dialog_upgrade_divider);
	    btnLeft = (Button)v.findViewById(R.id.btn_dialog_upgrade_left);
	    btnRight = (Button)v.findViewById(R.id.btn_dialog_upgrade_right);
	    btnRight.setText(R.string.upgrade_now);
	    // Hiding the divider along with the left button keeps the lone right button from showing a
	    // stray separator.
	    if(mUpgradeFlag == 0) {
	    	btnLeft.setVisibility(View.VISIBLE);
	    	dividerView.setVisibility(View.VISIBLE);
	    }
	    else {
	    	btnLeft.setVisibility(View.GONE);
	    	dividerView.setVisibility(View.GONE);
	    }
	    
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancels any download in progress before closing, so no download keeps running
				// after the dialog is gone.
				stopDownloading();
				dismiss();
			}
		});
		
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same button later reads "retry" after a start, and pressing it again
				// restarts through appUpgrade.
				appUpgrade();
			}
		});
	    
		return v;
	}
	
	/**
	 * App升级
	 */
	private void appUpgrade() {
		// With a null or empty URL, the click does nothing.
		if(mUpgradeUrl != null && mUpgradeUrl.length() != 0) {
			// Cancels an earlier download of the same file so two tasks do not write to one path.
			stopDownloading();
			
			GalDownloadParams downParams = new GalDownloadParams(mUpgradeUrl, "Download Files", apkFileName, getActivity(), 1000011);
            task = new GalDownLoadTask(getActivity(), new GalDownLoadTask.GalDownLoadTaskListener() {

				@Override
				public void onLoadProgress(Context context, GalDownloadParams params, int progress, long allsize,
						int kbpersecond) {
					ILog.w("onLoadProgress->", progress);
					// The progress value maps straight onto the bar, whose maximum is set to 100
					// in the start callback.
					pbDownload.setProgress(progress);
				}

				@Override
				public void onLoadFinish(Context context, GalDownloadParams params) {
					ILog.w("onLoadFinish->");
					pbDownload.setIndeterminate(true);
					pbDownload.setVisibility(View.GONE);
					// Closing before the installer launches keeps the finished dialog off the
					// screen behind it.
					dismiss();
					
		            // 安装下载的应用
					Intent intent = new Intent();
					// NEW_TASK is needed because the callback's context may not be an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					final Uri datas = Uri.fromFile(new File(apkFileName));
					intent.setDataAndType(datas, "application/vnd.android.package-archive");

					context.startActivity(intent);
				}

				@Override
				public boolean onLoadFileExisting(Context context, GalDownloadParams params) {
					return false;
				}

				@Override
				public void onLoadFailed(Context context, GalDownloadParams params, int err) {
				}

				@Override
				public void onLoadCancel(Context context, GalDownloadParams params) {
				}

				@Override
				public void onLoadStrat(Context context, GalDownloadParams params) {
					ILog.w("onLoadStrat->");
		            // Relabelling to retry tells the user that a second press restarts the
		            // download.
		            btnRight.setText(R.string.download_retry);
		            pbDownload.setVisibility(View.VISIBLE);
		            pbDownload.setIndeterminate(false);
		            pbDownload.setMax(100);
				}
            });
            task.execute(downParams);
		}
	}
	
	private void stopDownloading() {
        // Cancels only when a task exists and the library reports this file as still downloading;
        // task is reset to null only in that case.
        if ((task != null) && GalDownLoadTask.isDownLoadingFile(apkFileName)) {
            GalDownLoadTask.cancelDownload(apkFileName);
            task = null;
        }
	}
}
