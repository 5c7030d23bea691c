/*
 * Maps page URLs to display titles: init fills a static map, and getTitleByUrl looks up an exact
 * URL and otherwise picks a title by tab index.
 */
package com.dorrono.hybird.util;

import java.util.HashMap;

public class TitleUtil {
	
	private static HashMap<String,String> urlTitles = null;

	public static void init(){
		// Each call replaces the whole map.
		urlTitles = new HashMap<String,String>();
		
		//for tab
		urlTitles.put(URLConst.TAB_INDEX_URL, "示例理财");
		urlTitles.put(URLConst.TAB_PRODUCT_URL, "标的列表");
		urlTitles.put(URLConst.TAB_ACCOUNTSUMMARY_URL, "我的账户");
		
		//for login
		urlTitles.put("https://m.sample-lend.example/accountbase/login/", "登录或注册");
		
		//accountsafecenter
		urlTitles.put("https://m.sample-lend.example/accountsafecenter/", "账户信息");
		urlTitles.put(URLConst.URL_SCAN_SHARE, "我的推荐码");
		
		//realname
		urlTitles.put(URLConst.URL_REGISTER_STOP, "开户");
	}
	
	public static String getTitleByUrl(String url,int index){
		String title ;
		try{
			// An unknown URL makes get return null and toString throw, and a call before init
			// throws because the map is null. Both fall to the tab-index title.
			title = urlTitles.get(url).toString();
		} catch(Exception e){
			ILog.e("url title not found! user default url...");
			title = getDefaultTitleByUrl(index);
		}
		return title;
	}
	
	private static String getDefaultTitleByUrl(int index){
		String title = "";
		// An index outside 0 to 3, e.g. 7, yields the empty string.
		switch(index){
		case Const.TAB_INDEX:
			title = "示例理财";
			break;
		case Const.TAB_PRODUCT:
			title = "标的列表";
			break;
		case Const.TAB_ACCOUNT:
			title = "我的账户";
			break;
		case Const.TAB_MORE:
			title = "更多";
			break;
		default:
			break;
		}
		return title;
	}
}
