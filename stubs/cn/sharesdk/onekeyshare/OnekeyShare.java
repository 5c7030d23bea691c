// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare. No share service is rebuilt: show()
// runs the customize callback for a text message and hands the text to Android's own share.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.system.text.ShortMessage;

import java.util.HashMap;

/**
 * Collects the share content; Android's text share carries only the title (as subject) and the
 * text, the other fields are given to the customize callback.
 */
public class OnekeyShare {
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private ShareContentCustomizeCallback customizeCallback;

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setFilePath(String filePath) {
		params.put("filePath", filePath);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	/** Has no effect here: the app picked by Android's share always shows the text before sending. */
	public void setSilent(boolean silent) {
	}

	public void show(Context context) {
		Platform platform = new ShortMessage();
		Platform.ShareParams sp = new Platform.ShareParams(params);
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, sp);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, sp.getText());
		intent.putExtra(Intent.EXTRA_SUBJECT, sp.getTitle());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
