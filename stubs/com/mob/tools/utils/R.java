// Stand-in for MobTools' com.mob.tools.utils.R (ShareSDK's helper): only its cache folder.
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {
	/** A folder under the context's cache dir (category may be null), created if missing. */
	public static String getCachePath(Context context, String category) {
		File dir = new File(context.getCacheDir(), category == null ? "mob" : "mob/" + category);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
