/*
 * Sets up process-wide state when the app starts. It keeps the application context in a static
 * field, initializes the share SDK and the database model, and makes sure the folder at
 * Global.PARENT_PATH exists. It then loads the gesture lock helper, registers two broadcast
 * receivers and starts the analytics and push agents. The static getters return null until
 * onCreate has run, and the version helpers read this package's PackageInfo, falling back to 0 or
 * "1.1.1" when it cannot be read.
 */
package com.dorrono.hybird;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import cn.sharesdk.framework.ShareSDK;

import com.dorrono.hybird.db.DBHelper;
import com.dorrono.hybird.gesturepwd.LockPatternUtils;
import com.dorrono.hybird.receiver.HomeWatcherReceiver;
import com.dorrono.hybird.receiver.ScreenLockedReceiver;
import com.dorrono.hybird.util.Global;
import com.dorrono.hybird.util.ILog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;

public class SCApplication extends Application{

	private static Context context; 
	private ScreenLockedReceiver mScreenLockedReceiver = new ScreenLockedReceiver();
	private HomeWatcherReceiver mHomeWatcherReceiver = new HomeWatcherReceiver();
	
	/**
	 * Starts true and is cleared in onCreate only when no lock pattern has been saved.
	 */
	public static boolean isScreenLocked = true;
	/**公告新消息*/
	public static int NEW_PLACARD_NUM = 0;
	private static LockPatternUtils mLockPatternUtils;
	
	@Override
	public void onCreate() {		
		super.onCreate();
		
		// Must be set before the push agent and the static version helpers use it.
		context = this;
		
		/**shareSdk初始化*/
		ShareSDK.initSDK(this);
		
		// Runs before anything calls DBHelper.getDBModel, which returns null until this point.
		DBHelper.init(this);
		
		sdCardFolders();
		mLockPatternUtils = new LockPatternUtils(this);
		if (!mLockPatternUtils.savedPatternExists()) {
			isScreenLocked = false;
		}
		initReceiver();
		initStatistics();
		
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.enable();
		PushAgent.getInstance(context).onAppStart();
	}
	
	/**
	 * 初始化统计
	 */
	private void initStatistics() {
		// Both calls share one try, so if updateOnlineConfig throws, TCAgent.init is skipped; the
		// error is only printed and startup continues.
		try {
			MobclickAgent.updateOnlineConfig(this);
			TCAgent.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Context getContext() {
		return context;
	}
	
	public static LockPatternUtils getLockPatternUtils() {
		return mLockPatternUtils;
	}
	
	private void initReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenLockedReceiver, filter);
		IntentFilter filter2 = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mHomeWatcherReceiver, filter2);
	}
	
	private void sdCardFolders() {
		String[] folders = {Global.PARENT_PATH};
		for (int i = 0; i < folders.length; i++) {
			File file = new File(folders[i]);
			// mkdirs runs only when the folder is missing, and a failure is logged rather than
			// thrown.
			if (!file.exists() && !file.mkdirs()) {
				ILog.e("error when mkdir:", folders[i]);
			}
		}
	}
	
	private static PackageInfo getPackageInfo() {
		PackageInfo packageInfo = null;
		
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageInfo;
	}
	
	/**
	 * 获取当前应用的版本号
	 */
	public static int getVersionCode() {
		PackageInfo packageInfo = getPackageInfo();
		return packageInfo != null ? packageInfo.versionCode : 0;
	}
	
	/**
	 * 获取当前应用的版本名称
	 */
	public static String getVersionName() {
		PackageInfo packageInfo = getPackageInfo();
		return packageInfo != null ? packageInfo.versionName : "1.1.1";
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Undoes the two registrations made in initReceiver.
		unregisterReceiver(mScreenLockedReceiver);
		unregisterReceiver(mHomeWatcherReceiver);
	}
}
