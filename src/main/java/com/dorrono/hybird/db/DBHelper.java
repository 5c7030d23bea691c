/*
 * Defines the database sc_db with one table, sc_placard, which holds a placard id and its read
 * flag. init wraps a new helper in the single shared DBModel that getDBModel returns. clear drops
 * that model, so getDBModel returns null until init runs again.
 */
package com.dorrono.hybird.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrono.hybird.util.Global;

/**
 * 数据库帮助类
 *
 */
public class DBHelper extends SQLiteOpenHelper {
	
	/**数据库*/
	private static final String DB_NAME = "sc_db";
	public static final String TABLE_PLACARD = "sc_placard";
	private static DBModel mDBModel;
	
    public DBHelper(Context context) {
        // the 'null' parameter is to use the default cursor factory
        super(context, DB_NAME, null, Global.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(getPlacardSql());
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising Global.DB_VERSION drops the table, losing all stored read flags, and then
        // recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLACARD);
        onCreate(db);
    }
    
    public static void init(Context context) {
    	DBHelper db = new DBHelper(context);
    	mDBModel = new DBModel(db);
    }
    
    public static void clear() {
    	mDBModel = null;
    }
    
    public static DBModel getDBModel() {
    	return mDBModel;
    }

    private String getPlacardSql() {
		// Builds "CREATE TABLE IF NOT EXISTS sc_placard(hp_id integer(11),is_read tinyint(1))".
		// The table has no unique key, so keeping one row per id depends on DBModel inserting only
		// when no row is found.
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_PLACARD);
		sb.append("(");
		sb.append("hp_id").append(" ").append("integer(11)").append(",");
		sb.append("is_read").append(" ").append("tinyint(1)");
		sb.append(")");
		return sb.toString();
	}

}
