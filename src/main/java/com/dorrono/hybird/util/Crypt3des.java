package com.dorrono.hybird.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES加密：WSInterface用它加密请求参数，服务端用同一密钥解密。
 */
public class Crypt3des {

	/** 24位密钥，与服务端一致 */
	public static final String KEY = "hybird@dorrono#2015appif";

	/**
	 * DESede/ECB/PKCS5Padding加密，结果为不换行的Base64文本。
	 */
	public static String encrypt(String plainText) throws Exception {
		DESedeKeySpec spec = new DESedeKeySpec(KEY.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(spec));
		byte[] data = cipher.doFinal(plainText.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
