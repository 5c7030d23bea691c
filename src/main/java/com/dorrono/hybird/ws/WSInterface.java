/*
 * Builds encrypted request URLs for the app's server actions, fetches them asynchronously, and
 * also offers a blocking multipart text POST. Each action method first checks connectivity, then
 * formats its own action parameter string and hands it to UrlAssembly. UrlAssembly appends the
 * cookie uid and source, 3DES-encrypts the result, URL-encodes it and prefixes the service path.
 * GalHttpRequest then loads that URL with caching on, strips any leading BOM, and passes the text
 * or the failure to the caller's WSListener. The static U_ID and mContext are shared by every
 * call.
 */
package com.dorrono.hybird.ws;

import android.content.Context;

import com.galhttprequest.GalHttpRequest;
import com.galhttprequest.MD5;
import com.dorrono.hybird.R;
import com.dorrono.hybird.SCApplication;
import com.dorrono.hybird.bean.AssocArray;
import com.dorrono.hybird.util.Const;
import com.dorrono.hybird.util.Crypt3des;
import com.dorrono.hybird.util.Global;
import com.dorrono.hybird.util.HttpClientException;
import com.dorrono.hybird.util.ILog;
import com.dorrono.hybird.util.NetUtil;
import com.dorrono.hybird.util.SCPreferences;
import com.dorrono.hybird.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class WSInterface {

    /**
     * Taken from the server.url system property, with the built-in address as fallback. The two
     * paths below are derived from it once, at class initialisation, so setting the property later
     * changes nothing.
     */
    public static final String SERVER_URL = System.getProperty("server.url", "https://m.finance-app.example/");
    private static final String WEBSERVICE_PATH = SERVER_URL + "appinterface/?params=";
    public static final String FEEDBACK_PATH = SERVER_URL + "appinterface/feedbackpost/";

    /**
     * Both timeouts are in milliseconds, so each is 10 seconds. Only formPost uses them; the
     * GalHttpRequest calls do not.
     */
    private static final int connect_time_out = 10000;
    private static final int read_time_out = 10000;

    /**
     * Overwritten on every UrlAssembly call, so it always holds the uid read for the most recent
     * request.
     */
    private static String U_ID;
    /**
     * Read once when the class loads, so every request and every error message here uses that same
     * application context.
     */
    private static Context mContext = SCApplication.getContext();

    /**
     * Example: "action=getplacard&page=1&rows=10" becomes
     * "action=getplacard&page=1&rows=10&u_id=<uid>&source=<source>". That whole string is
     * encrypted, so the server sees the uid and source only inside the ciphertext, never as plain
     * query fields.
     */
    private static String UrlAssembly(String param_list) {
        U_ID = Util.getCookieUid();
        String params = String.format("%s&u_id=%s&source=%s", param_list, U_ID,
                Global.SOURCE);
        try {
            params = Crypt3des.encrypt(params);
        } catch (Exception e1) {
            e1.printStackTrace();
            return params;
        }
        try {
            // Encoding comes after encryption so that characters of the ciphertext with special
            // meaning in a URL are escaped. The ciphertext then travels intact as the single
            // params value.
            params = URLEncoder.encode(params, Global.DEFAULT_ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return params;
        }
        params = String.format("%s%s", WEBSERVICE_PATH, params);
        ILog.v(params);
        return params;
    }

    /**
     * Receives the response text with any leading BOM already removed. The null check in the
     * callbacks means result may still be null.
     */
    public static interface WSListener {
        public void loadFinished(String result);

        public void loadFailed();
    }

    /**
     *
     * @param page 指定获取回的第几页数据
     * @param rows 指定获取回多少条记录
     * @throws HttpClientException
     */
    public static void getPlacardList(String page, String rows, final WSListener callBack)
            throws HttpClientException {
        // Fails synchronously with code -1 before any request is built. Callers must therefore
        // catch HttpClientException as well as handle loadFailed.
        if (!NetUtil.isNetWorkConnected(mContext)) {
            throw new HttpClientException(-1,
                    mContext.getResources().getString(R.string.network_error));
        }
        String param_list = String.format("action=%s&page=%s&rows=%s", "getplacard", page, rows);
        param_list = UrlAssembly(param_list);
        GalHttpRequest galRequest = GalHttpRequest.requestWithURL(mContext, param_list);
        galRequest.setCacheEnable(true);
        galRequest.startAsynRequestString(new GalHttpRequest.GalHttpLoadTextCallBack() {
            @Override
            public void textLoaded(String result) {
                if (result != null && result.startsWith("\ufeff")) { // //消除由BOM（Byte Order
                    // Marker）带来的问题
                    result = result.substring(1);
                }
                callBack.loadFinished(result);
            }

            @Override
            public void loadFailed() {
                callBack.loadFailed();
            }
        });
    }

    /**
     * App升级接口
     *
     * @param hv_ver_code 当前APP的版本号
     * @throws HttpClientException
     */
    public static void appUpgrade(String hv_ver_code, final WSListener callBack)
            throws HttpClientException {
        if (!NetUtil.isNetWorkConnected(mContext)) {
            throw new HttpClientException(-1,
                    mContext.getResources().getString(R.string.network_error));
        }
        String param_list = String.format("action=%s&hv_ver_code=%s", "appupgrade", hv_ver_code);
        param_list = UrlAssembly(param_list);
        GalHttpRequest galRequest = GalHttpRequest.requestWithURL(mContext, param_list);
        galRequest.setCacheEnable(true);
        galRequest.startAsynRequestString(new GalHttpRequest.GalHttpLoadTextCallBack() {
            @Override
            public void textLoaded(String result) {
                if (result != null && result.startsWith("\ufeff")) { // 消除由BOM（Byte Order
                    // Marker）带来的问题
                    result = result.substring(1);
                }
                callBack.loadFinished(result);
            }

            @Override
            public void loadFailed() {
                callBack.loadFailed();
            }
        });
    }

    /**
     * 更新公告列表及查看是否升级
     *
     * @param hv_ver_code      客户端的版本号
     * @throws HttpClientException
     */
    public static void initApp(String hv_ver_code, final WSListener callBack)
            throws HttpClientException {
        if (!NetUtil.isNetWorkConnected(mContext)) {
            throw new HttpClientException(-1,
                    mContext.getResources().getString(R.string.network_error));
        }
        // Sends the latest stored placard time from preferences. When none has been saved,
        // hp_create_time is sent as an empty value.
        String param_list = String.format("action=%s&hv_ver_code=%s&hp_create_time=%s", "initapp",
                hv_ver_code, SCPreferences.getString(Const.LATEST_PLACARD_TIME, ""));
        param_list = UrlAssembly(param_list);
        GalHttpRequest galRequest = GalHttpRequest.requestWithURL(mContext, param_list);
        galRequest.setCacheEnable(true);
        galRequest.startAsynRequestString(new GalHttpRequest.GalHttpLoadTextCallBack() {
            @Override
            public void textLoaded(String result) {
                if (result != null && result.startsWith("\ufeff")) { // //消除由BOM（Byte Order
                    // Marker）带来的问题
                    result = result.substring(1);
                }
                callBack.loadFinished(result);
            }

            @Override
            public void loadFailed() {
                callBack.loadFailed();
            }
        });
    }

    /**
     * 修改密码
     * @param cur_pwd 原密码
     * @param new_pwd 新密码
     * @param callBack
     * @throws HttpClientException
     */
    public static void modifyPwd(String cur_pwd, String new_pwd, final WSListener callBack)
            throws HttpClientException {
        if (!NetUtil.isNetWorkConnected(mContext)) {
            throw new HttpClientException(-1,
                    mContext.getResources().getString(R.string.network_error));
        }
        // Both passwords are replaced by their MD5 hashes before entering the parameter string.
        // Only the hashes are then encrypted and sent, never the plain passwords.
        String param_list = String.format("action=%s&cur_pwd=%s&new_pwd=%s", "modifypwd",
                MD5.encodeMD5String(cur_pwd), MD5.encodeMD5String(new_pwd));
        param_list = UrlAssembly(param_list);
        GalHttpRequest galRequest = GalHttpRequest.requestWithURL(mContext, param_list);
        galRequest.setCacheEnable(true);
        galRequest.startAsynRequestString(new GalHttpRequest.GalHttpLoadTextCallBack() {
            @Override
            public void textLoaded(String result) {
                if (result != null && result.startsWith("\ufeff")) { // //消除由BOM（Byte Order
                    // Marker）带来的问题
                    result = result.substring(1);
                }
                callBack.loadFinished(result);
            }

            @Override
            public void loadFailed() {
                callBack.loadFailed();
            }
        });
    }

    /**
     * Blocking call, so on Android it must run off the main thread. Returns the HTTP status code,
     * or -100 when any exception occurs before the status is read. Only the text parts from
     * textMap are added to the body.
     */
    public static int formPost(String postUrl, ArrayList<AssocArray> textMap,
                               ArrayList<String> fileMap) {
        int resultCode = -100;
        try {
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, connect_time_out);
            HttpConnectionParams.setSoTimeout(httpParams, read_time_out);
            HttpClient httpclient = new DefaultHttpClient(httpParams);
            HttpPost post = new HttpPost(postUrl);

            MultipartEntity reqEntity = new MultipartEntity();
            // 先添加文字部分
            if (textMap != null && textMap.size() > 0) {
                for (AssocArray value : textMap) {
                    // Each value is encoded in Global.DEFAULT_ENCODE. Duplicate keys are not
                    // merged and become separate parts with the same name.
                    StringBody multipartText = new StringBody(value.getStrVal(), Charset.forName(Global.DEFAULT_ENCODE));
                    reqEntity.addPart(value.getStrKey(), multipartText);
                }
            }

            post.setEntity(reqEntity);
            HttpResponse re = httpclient.execute(post);
            // Only the status line is used; the response body is never read.
            resultCode = re.getStatusLine().getStatusCode();
            // One client a post: closing its connections ends it.
            httpclient.getConnectionManager().shutdown();
        } catch (Exception e) {
            // Any failure, such as a timeout or a bad URL, is only printed, and the caller learns
            // of it solely through the -100 return value.
            e.printStackTrace();
        }

        return resultCode;
    }

}
