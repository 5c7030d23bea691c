/*
 * Shared keys and tab indexes: U_ID is the cookie name Util reads the user id from, and the TAB_
 * values are the indexes TitleUtil switches on for default titles.
 */
package com.dorrono.hybird.util;

public class Const {
	public static final String U_ID = "u_id";

	//0:index;1:product;2:account;3:more
	public static final int TAB_INDEX = 0;
	public static final int TAB_PRODUCT = 1;
	public static final int TAB_ACCOUNT = 2;
	public static final int TAB_MORE = 3;
		
	public static final String NEW_VERSION = "new_version";
	public static final String GUIDE_HAS_SHOWN = "guide_shown";
	public static final String UNREAD_PLACARD_NUM = "unread_placard_num";
	public static final String LATEST_PLACARD_TIME = "latest_placard_time";
}
