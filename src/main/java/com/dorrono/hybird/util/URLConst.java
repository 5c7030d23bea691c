/*
 * Fixed addresses of the site's mobile pages, plus the app download and logo files. Other classes
 * compare them as whole strings or use them as share links.
 */
package com.dorrono.hybird.util;

public class URLConst {
	/**
	 * Domain only, with no scheme or path; Util.getCookieUid reads the site's cookies by this
	 * name.
	 */
	public final static String SHORT_DOMAIN = "m.sample-lend.example";
	
	/**
	 * The tab URLs are map keys in TitleUtil and are matched whole in Util.isTabUrl, so trailing
	 * slashes matter there.
	 */
	public final static String TAB_INDEX_URL = "https://m.sample-lend.example/";
	/**
	 * Util.isTabUrl also treats this path followed by 0, 1, 2 or 3 as a tab.
	 */
	public final static String TAB_PRODUCT_URL = "https://m.sample-lend.example/mbidding/";
	public final static String TAB_ACCOUNTSUMMARY_URL = "https://m.sample-lend.example/accountsummary/";
	
	public final static String URL_LPWD = "https://m.sample-lend.example/accountbase/lpwd/";
	public final static String URL_FORGET_PWD = "https://m.sample-lend.example/accountbase/username/phone/";
	/**
	 * Util.share appends u_id/<uid>/ to this when a user id is found, and the trailing slash here
	 * separates the two parts.
	 */
	public final static String URL_SCANCODE = "https://m.sample-lend.example/accountbase/scanrecommend/";
	public final static String URL_AWARD = "https://m.sample-lend.example/accountbase/award/";
	public final static String URL_INVEST_RESULT = "https://m.sample-lend.example/mbidding/mobilepayres/";
	public final static String URL_REGISTER_STOP = "https://m.sample-lend.example/accountbase/realname/";
	public final static String URL_BONUS_STOP = "https://m.sample-lend.example/mbidding/bidselectbonus/";
	
	/**
	 * This and URL_REGISTER_STOP are TitleUtil keys, so their text must match the loaded page
	 * exactly.
	 */
	public final static String URL_SCAN_SHARE = "https://m.sample-lend.example/accountsafecenter/scan/";
	public final static String URL_SUMMARY_AWARD = "https://m.sample-lend.example/accountsummary/award/";
	
	public final static String URL_BONUS = "https://m.sample-lend.example/accountbonus/";
	public final static String URL_BONUS_EXCHANGE = "https://m.sample-lend.example/accountbonus/exchange/";
	
	//buffer site
	public final static String APP_DOWNLOAD_URL = "https://www.buffer-site.example/appdownload/SampleApp.apk";
	public final static String LOGO_URL = "https://m.sample-lend.example/static/img/index/logo.png";
}
