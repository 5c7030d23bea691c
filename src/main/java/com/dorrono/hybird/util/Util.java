/*
 * Helpers for the hybrid pages: reading the login user id from the site's WebView cookies,
 * clearing cookies, comparing timestamps, and matching URLs and passwords. It also builds a share
 * dialog whose link carries the user id. isUserLogin and share both rely on getCookieUid, which
 * yields "0" whenever no id is found.
 */
package com.dorrono.hybird.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.dorrono.hybird.R;
import com.dorrono.hybird.SCApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Util {
	public static boolean isUserLogin() {
		String uid = getCookieUid();
		// "0" is the only logged-out value, because getCookieUid returns it instead of null.
		if (uid.equals("0")) {
			return false;
		}
		return true;
	}

	public static void clearCookie() {
		// 清理Cookie
		CookieSyncManager cookieSyncManager = CookieSyncManager
				.createInstance(SCApplication.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		// Drops every cookie, session cookies included, and sync then writes the emptied store
		// out.
		cookieManager.removeAllCookie();
		cookieManager.removeExpiredCookie();
		cookieManager.removeSessionCookie();
		cookieSyncManager.sync();
	}

	public static String getCookieUid() {
		CookieSyncManager cookieSyncManager = CookieSyncManager
				.createInstance(SCApplication.getContext());
		cookieSyncManager.sync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String domain = URLConst.SHORT_DOMAIN;
		String cookieStr = cookieManager.getCookie(domain);
		if (cookieStr != null && cookieStr.length() > 0) {
			String[] cookieArray;
			try {
				// Pairs are split on "; " and then on "=", so "a=1; u_id=42" gives "42", and a
				// value holding "=" is cut at the first one. A u_id with no value makes cookies[1]
				// throw, and the catch turns that into "0".
				cookieArray = cookieStr.split("; ");
				for (String str : cookieArray) {
					String[] cookies = str.split("=");
					if (cookies[0].equals(Const.U_ID)) {
						return cookies[1];
					}
				}
			} catch (Exception e) {
				ILog.e("SCCordovaWebView getCookieUid Error:", e.toString());
				return "0";
			}
		}
		return "0";
	}

	/**
	 * Both strings must be yyyy-MM-dd HH:mm:ss. The result is negative when MyTime is earlier,
	 * zero when the two are equal and positive when it is later. A parse failure also gives 0.
	 */
	public static int timeCompare(String MyTime, String CompareTime) {

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();

		int result = 0;

		try {

			c1.setTime(df.parse(MyTime));
			c2.setTime(df.parse(CompareTime));
		} catch (ParseException e) {

			return result;

		}
		result = c1.compareTo(c2);

		return result;

	}

	public static boolean isTabUrl(String url) {
		if (url == null) {
			return false;
		}

		// This is a whole-string match that ignores case. A query string, a fragment, or a product
		// path missing its trailing slash therefore does not count as a tab.
		String[] tabUrls = { URLConst.TAB_INDEX_URL,
				URLConst.TAB_PRODUCT_URL,
				"https://m.sample-lend.example/mbidding/0",
				"https://m.sample-lend.example/mbidding/1",
				"https://m.sample-lend.example/mbidding/2",
				"https://m.sample-lend.example/mbidding/3",
				URLConst.TAB_ACCOUNTSUMMARY_URL };

		for (String str : tabUrls) {
			if (strEquals(url.toLowerCase(), str.toLowerCase())) {
				return true;
			}
		}

		return false;
	}

	public static boolean strEquals(String str1, String str2) {
		if (str1 == null || str2 == null) {
			return false;
		}

		// Null on either side gives false, even when both are null.
		return TextUtils.equals(str1.toLowerCase(), str2.toLowerCase());
	}

	public static boolean strStarts(String str1, String str2) {
		boolean res = false;
		if (str1 != null && str2 != null) {
			// str2 is read as a regular expression, not as literal text, so a prefix "a.c" also
			// matches "abcd".
			String regEx = "^" + str2 + ".*";
			res = str1.matches(regEx);
		}
		return res;
	}

	public static String getScanCodeStr(String path) {
		if (path == null) {
			return "";
		}

		String[] exp;
		try {
			// split drops trailing empty strings, so "a/b/" gives "b", while "/" gives an empty
			// array and so "".
			exp = path.split("/");
			int len = exp.length;
			if (len == 0) {
				return "";
			}

			return exp[len - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void share(final String shareContent) {
		String url = URLConst.URL_SCANCODE;
		String uidString = "";
		if (!TextUtils.equals(
				Util.getCookieUid(), "0")) {
			// With a user id of 42, the link becomes URL_SCANCODE followed by u_id/42/.
			uidString = Const.U_ID + "/" + Util.getCookieUid() + "/";
		}
		final String callbackUrl = url + uidString;
		String scImage = initImagePath();
		final String shareTitle = SCApplication.getContext().getString(
				R.string.share_title);
		
		OnekeyShare oks = new OnekeyShare();

		oks.setTitle(shareTitle);
		oks.setTitleUrl(callbackUrl);
         oks.setText(shareContent);
		oks.setImagePath(scImage);

		oks.setImageUrl(URLConst.LOGO_URL);

		oks.setUrl(callbackUrl);
		oks.setSite(SCApplication.getContext().getString(
				R.string.app_name));
		oks.setSiteUrl(callbackUrl);

		oks.setFilePath(URLConst.APP_DOWNLOAD_URL);

		// append the link to the text; SMS is sent without images
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// This applies to every platform: the link is appended to the text with no
				// separator.
				paramsToShare.setText(shareContent + callbackUrl);
				
				
				if (ShortMessage.NAME.equals(platform.getName())) {  
					paramsToShare.setText(shareContent + callbackUrl);
	                paramsToShare.setImagePath(null);
					paramsToShare.setImageUrl(null);
				}
				
			}
		});

		oks.setSilent(false);
			oks.show(SCApplication.getContext());
	}

	/**
	 * On the first call, writes the share icon into the share library's cache as pic_sc.jpg and
	 * returns its path. Later calls return the path of the existing file, and any failure gives
	 * null.
	 */
	private static String initImagePath() {
		String scImage = null;
		try {
			String cachePath = com.mob.tools.utils.R.getCachePath(
					SCApplication.getContext(), null);
			scImage = cachePath + "/pic_sc.jpg";
			File file = new File(scImage);

			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(SCApplication.getContext().getResources(),
						R.drawable.share_icon);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}

		} catch (Throwable t) {
			t.printStackTrace();
			scImage = null;

		}
		return scImage;
	}
	
	public static String objects2String(Object... objects) {
		StringBuilder sb = new StringBuilder();
		
		int length = objects.length;
		// A single argument goes straight to String.valueOf; more arguments are joined with no
		// separator, e.g. ("a", 1) gives "a1".
		if(length == 1)
			return String.valueOf(objects[0]);
		
		for(int i = 0;i< length; i++){
			Object obj = objects[i];
			sb.append(obj);
		}
		
		return sb.toString();
	}
	
	public static boolean isPwdValid(String pwdString){
		String specialRegex = "`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？";
		// Accepts 6 to 16 characters drawn from digits, ASCII letters and the listed symbols. It
		// rejects a string made only of digits, only of letters or only of symbols; e.g. "abc123"
		// passes, while "abcdef" and "123456" fail.
		String regexStr = "^(?![0-9]+$)(?![a-zA-Z]+$)(?!["+specialRegex+"]+$)[0-9A-Za-z"+specialRegex+"]{6,16}$";
		
		return pwdString.matches(regexStr);
	}
}
