/*
 * Reads and writes placard read flags through the shared helper. Each method opens the database,
 * closes it in finally, and prints and swallows any error; the getters then return 0.
 */
package com.dorrono.hybird.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorrono.hybird.util.Util;

/**
 * 数据库操作
 *
 */
public class DBModel {

	private DBHelper db;
	public DBModel(DBHelper db) {
		this.db = db;
	}
	
	/**
	 * Missing ids are inserted as unread, so the first call for id 5 stores (5, 0) and returns 0.
	 */
	public int getPlacardStatus(int hp_id) {
		int is_read = 0;
		try {
			Cursor c = db.getReadableDatabase().query(DBHelper.TABLE_PLACARD, 
					new String[]{"is_read"}, "hp_id=?", new String[]{String.valueOf(hp_id)}, null, null, null, "1");
			if (c.moveToFirst()) {
				is_read = c.getInt(0);
			} else {
				ContentValues cv = new ContentValues();
				cv.put("hp_id", hp_id);
				cv.put("is_read", 0);
				db.getWritableDatabase().
					insert(DBHelper.TABLE_PLACARD, null, cv);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return is_read;
	}
	
	public void updatePlacardStatus(int hp_id, int is_read) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("is_read", is_read);
			// Changes only an existing row, so an id that getPlacardStatus has never seen stays
			// without a record.
			db.getWritableDatabase().
				update(DBHelper.TABLE_PLACARD, cv, "hp_id=?", new String[]{String.valueOf(hp_id)});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	public int getUnreadPlacardNum() {
		int num = 0;
		String sql = Util.objects2String("SELECT COUNT(*) FROM ", DBHelper.TABLE_PLACARD, " WHERE is_read=?");
		try {
			// The string "0" is compared against the integer is_read column; after
			// updatePlacardStatus(5, 1) on an unread row 5, the count drops by one.
			Cursor c = db.getReadableDatabase().
					rawQuery(sql, new String[]{"0"});
			if (c.moveToFirst()) {
				num = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return num;
	}
	
}
