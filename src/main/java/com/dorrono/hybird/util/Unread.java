/*
 * Returns the in-memory new placard count plus the unread count stored in the database.
 */
package com.dorrono.hybird.util;

import com.dorrono.hybird.SCApplication;
import com.dorrono.hybird.db.DBHelper;

public class Unread {
	public static int getNum() {
		int num = DBHelper.getDBModel().getUnreadPlacardNum();
		return SCApplication.NEW_PLACARD_NUM + num;
	}
}
