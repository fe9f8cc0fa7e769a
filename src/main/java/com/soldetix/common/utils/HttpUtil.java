/*
 * Blocking HTTP helpers built on HttpURLConnection that return the response body as text, or an
 * empty string on failure. requestPost also carries a session cookie: it sends the first segment
 * of the cookie stored in DataCacheHandler.infoBean and, after a successful response, replaces
 * that stored value with the response's Set-Cookie header. Both request methods read the body
 * through streamToString only when the status is 200.
 */
package com.soldetix.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.soldetix.common.config.GdConstants;
import com.soldetix.common.handler.DataCacheHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

    /**
     * 组装参数
     */
    public static String buildParams(Map<String, String> map) throws Exception{
        // Keys are appended as they are and only values are UTF-8 URL-encoded; pairs follow the
        // map's iteration order, so {"a":"x y","b":"1"} can give "a=x+y&b=1" or "b=1&a=x+y".
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String key : map.keySet()) {
            if (i > 0) {
                sb.append("&");
            }
            sb.append(String.format("%s=%s",key, URLEncoder.encode(map.get(key), "utf-8")));
            i++;
        }
        return sb.toString();
    }
    public static String requestGet(String url, Map<String, String> params){
        String result = "";
        HttpURLConnection conn = null;
        try {
            // A null or empty map leaves the URL unchanged; otherwise the encoded query follows a
            // "?".
            if(params != null && params.size() != 0){
                url += "?" + buildParams(params);
            }
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setUseCaches(false);
            conn.setConnectTimeout(GdConstants.TIME_OUT);
            conn.setRequestMethod("GET");
            conn.connect();
            int responseCode = conn.getResponseCode();
            // Any other status leaves result as "" and the body is not read.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                result = streamToString(is);
                Log.e("gd_common_sdk","Get方式请求成功，result--->" + result);

            } else {
                Log.e("gd_common_sdk","Get方式请求失败");

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
    public static String requestPost(String url,String postData) {
        String result = "";
        InputStream is = null;
        OutputStream os = null;
        DataOutputStream dOS = null;
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(GdConstants.TIME_OUT);
            conn.setReadTimeout(GdConstants.TIME_OUT);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", DataCacheHandler.infoBean.getAgent());
            conn.setRequestProperty("Connection", "Keep-Alive");
            // Only the text before the first ';' is sent, so a stored "sid=42; Path=/" goes out as
            // "sid=42".
            if (DataCacheHandler.infoBean != null && !TextUtils.isEmpty(DataCacheHandler.infoBean.getCookieStr())){
                String cookie = DataCacheHandler.infoBean.getCookieStr().split(";")[0];
                conn.setRequestProperty("Cookie", cookie);
                Log.d("gd_common_sdk", "setcookieString: cookie set");
            }
            os = conn.getOutputStream();
            dOS = new DataOutputStream(os);
            GdCommonLogger.d("url="+url);
            GdCommonLogger.d("post data="+postData);
            // The body is written in the platform's default charset.
            dOS.write(postData.getBytes());
            dOS.flush();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                result = streamToString(is);
                GdCommonLogger.d("response="+result);
                // Set-Cookie is kept only from 200 responses and overwrites the stored value used
                // by the next request.
                String cookieStr = conn.getHeaderField("Set-Cookie");
                if (cookieStr != null) {
                    DataCacheHandler.infoBean.setCookieStr(cookieStr);
                }
                GdCommonLogger.d("getcookieString received:" + (cookieStr != null));

            } else {
                GdCommonLogger.e("request failure");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeStream(os);
            IoUtil.closeStream(dOS);
            if (conn != null) {
                conn.disconnect(); // 将Http连接关闭掉
            }
        }
        return result;
    }

    /**
     * 把流里面的数据读到内存中，并转换成字符串返回
     * @param is 输入流
     * @return 流里面的数据字符串形式
     */
    private static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 创建字节数组 用于存放读取的数据
            byte[] bytes = new byte[1024];
            int len = 0; // 读取长度
            // Copies the stream in 1024-byte chunks until read returns -1 at the end of the
            // stream.
            while ((len = is.read(bytes)) != -1) {
                baos.write(bytes, 0, len);
            }
            baos.close();
            is.close();

            byte[] byteArray = baos.toByteArray();
            // Decodes with the platform's default charset.
            return new String(byteArray);
        } catch (Exception e) {
            GdCommonLogger.e(e.toString());
            // A read failure returns null, which requestPost passes on; TextUtils.isEmpty treats
            // null as empty, so GdBaseModel reports it as a failure.
            return null;
        }
    }
}
