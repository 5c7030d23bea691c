package com.dorrono.hybird.util;

/**
 * 请求无法发出时抛出（如没有网络，code 为 -1），message 是给用户看的提示。
 */
public class HttpClientException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 错误码，没有网络时为 -1 */
	public final int code;

	public HttpClientException(int code, String message) {
		super(message);
		this.code = code;
	}
}
