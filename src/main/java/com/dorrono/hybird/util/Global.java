/*
 * Application-wide constants, among them a storage folder, the text encoding, the user-agent name,
 * load types and shared layout parameter objects.
 */
package com.dorrono.hybird.util;

import android.os.Environment;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class Global {
		
	public static final String SOURCE = "1";
	
	/**
	 * Built once at class load by appending "/sampleapp/" to the external storage directory path.
	 */
	public static final String PARENT_PATH = Environment.getExternalStorageDirectory()+"/sampleapp/";
	
	public static final String DEFAULT_ENCODE = "UTF-8";
	public static final String USER_AGENT = "sampleapp_hybird";
	
	public static final int PULL_INIT = 1;
	
	public static final int MP = LinearLayout.LayoutParams.MATCH_PARENT;
	public static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    /**
     * Each of these is a single mutable instance shared by every user, so changing a field on one
     * changes it everywhere it is used.
     */
    public static final WindowManager.LayoutParams LP_MP_MP = new WindowManager.LayoutParams(MP,MP);
    public static final WindowManager.LayoutParams LP_MP_WC = new WindowManager.LayoutParams(MP,WC);
    public static final WindowManager.LayoutParams LP_WC_WC = new WindowManager.LayoutParams(WC,WC);
    public static final LinearLayout.LayoutParams LINEAR_MP_MP = new LinearLayout.LayoutParams(MP,MP);
    public static final LinearLayout.LayoutParams LINEAR_MP_WP = new LinearLayout.LayoutParams(MP,WC);
    public static final LinearLayout.LayoutParams LINEAR_WP_WP = new LinearLayout.LayoutParams(WC,WC);
    
    public static final int TYPE_LOADMORE = 0;
    public static final int TYPE_REFRESH = 1;
    public static final int LOAD_ROWS = 10;
    
    public static final int DB_VERSION = 1;
}
