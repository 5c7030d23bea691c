package com.dorrono.hybird.plugin;

/**
 * Callbacks reporting a page load's start, failure and completion, each given the page URL.
 */
public interface onPageLoadingListener {
	/**
	 * 页面开始加载
	 */
    void onPageStartLoading(String url);
    /**
     * 页面加载失败
     * @param url
     * @param description
     * @param errorCode
     */
    void onPageLoadingError(String url,String description,int errorCode);
    /**
     * 页面加载完成
     */
    void onPageEndLoading(String url);
}
