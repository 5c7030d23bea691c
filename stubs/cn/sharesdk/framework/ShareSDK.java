// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK. Sharing goes through Android's own share here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/** No share service to set up: OnekeyShare hands the text to Android's ACTION_SEND. */
	public static void initSDK(Context context) {
	}
}
