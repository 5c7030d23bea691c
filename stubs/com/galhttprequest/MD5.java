// Stand-in for GalHttpRequest's com.galhttprequest.MD5.
package com.galhttprequest;

import java.security.MessageDigest;

public class MD5 {
	/** Lower-case hex MD5 of the string's UTF-8 bytes. */
	public static String encodeMD5String(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
