/*
 * Sends form-encoded POST requests to the SDK server on a fixed pool of four background daemon
 * threads. Both post variants call request. request builds the URL from infoBean.getSdkUrl() plus
 * the action, puts infoBean.getPostData() before the caller's parameters, attaches the stored
 * User-Agent and cookie, and returns an HttpBean with one of three result codes. Results arrive
 * either as a Handler message whose what is that code, or as a listener call posted to the main
 * looper. Each response's Set-Cookie is stored back, so later requests reuse the session.
 */
package com.soldetix.init.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.soldetix.init.GdInit;
import com.soldetix.init.bean.HttpBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 向 sdk 服务器（GdInit.infoBean.getSdkUrl() + action）发送表单 POST。请求体为设备参数
 * （infoBean.getPostData()）加上调用方的参数，带上保存的 cookie 和 User-Agent；
 * 服务器下发的新 cookie 保存到 infoBean 和 sharedPreferences（my_cookie_data）。
 */
public class HttpHelper {
    /**
     * Milliseconds: up to 10 s to connect and 15 s between reads, after which the request ends as
     * RESULT_NETWORK_ERROR.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;
    private static final String COOKIE_KEY = "my_cookie_data";

    /** 结果：HTTP 200，内容为响应体 */
    public static final int RESULT_OK = 0;
    /** 结果：网络异常，内容为异常信息 */
    public static final int RESULT_NETWORK_ERROR = 1;
    /** 结果：HTTP 状态码不是 200，内容为状态码 */
    public static final int RESULT_HTTP_ERROR = 2;

    private static volatile HttpHelper instance;

    private final ExecutorService executor;

    private HttpHelper() {
        // Four threads limit how many requests run at once; further requests wait in the
        // executor's queue.
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "gdsdk-http");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static HttpHelper getInstance() {
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 后台发送请求，结果以消息发给 handler：what=0 成功（obj 为响应体），
     * what=1 网络异常（obj 为异常信息），what=2 非 200 响应（obj 为状态码）。
     *
     * @param handler 接收结果的 Handler
     * @param action  接口名，拼在 sdk 地址后面
     * @param params  追加的参数（以 '&' 开头）
     */
    public void post(final Handler handler, final String action, final String params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpBean bean = request(action, params);
                // With a null handler the request still runs, so a Set-Cookie in the reply is
                // still saved.
                if (handler != null) {
                    // The HttpBean code becomes msg.what and the return text becomes msg.obj, so
                    // the handler switches on RESULT_OK, RESULT_NETWORK_ERROR or
                    // RESULT_HTTP_ERROR.
                    Message msg = handler.obtainMessage(bean.getCode(), bean.getReturnData());
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 后台发送请求，在主线程回调 HttpBean：code 0 成功（returnData 为响应体），
     * 1 网络异常（returnData 为异常信息），2 非 200 响应（returnData 为状态码）。
     *
     * @param action   接口名，拼在 sdk 地址后面
     * @param params   追加的参数（以 '&' 开头）
     * @param listener 结果回调，可为 null
     */
    public void post(final String action, final String params, final HttpCallbackListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final HttpBean bean = request(action, params);
                if (listener != null) {
                    // The callback is posted to the main looper, so listener code may touch UI
                    // while the worker thread moves on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.callback(bean);
                        }
                    });
                }
            }
        });
    }

    private HttpBean request(String action, String params) {
        // Base URL and device prefix are read when the worker runs this, not when post was called,
        // so a later initPostData also applies to requests still in the queue.
        String postUrl = GdInit.infoBean.getSdkUrl() + action;
        // The body is the device prefix followed by params: prefix "a=1&b=2" and params "&tag=x"
        // give "a=1&b=2&tag=x". A null params adds nothing.
        String body = GdInit.infoBean.getPostData() + (params == null ? "" : params);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(postUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            String agent = GdInit.infoBean.getAgent();
            if (!TextUtils.isEmpty(agent)) {
                // Sent through headerSafe because a header value with non-ASCII characters would
                // be rejected.
                conn.setRequestProperty("User-Agent", headerSafe(agent));
            }
            String cookie = GdInit.infoBean.getCookieStr();
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
            // The body is written and the stream closed before the response code is read.
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.flush();
            out.close();

            int code = conn.getResponseCode();
            // The cookie is saved before the status check, so a non-200 reply can also update the
            // session.
            saveCookie(conn.getHeaderField("Set-Cookie"));
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtil.e("【request url:" + postUrl + "\n request:" + body + "\n response error code:" + code + "】");
                return new HttpBean(RESULT_HTTP_ERROR, String.valueOf(code));
            }
            String response = readAll(conn.getInputStream());
            LogUtil.i("【request url:" + postUrl + "\n request:" + body + "\n response:" + response + "】");
            return new HttpBean(RESULT_OK, response);
        } catch (Exception e) {
            LogUtil.e("【request url:" + postUrl + "\n request:" + body + "\n ex:" + e.toString() + "】");
            return new HttpBean(RESULT_NETWORK_ERROR, e.toString());
        } finally {
            if (conn != null) {
                // Runs on every path, releasing the connection after success, an HTTP error or an
                // exception.
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the whole stream in 4 KB chunks and decodes only at the end, so a multi-byte UTF-8
     * character split across two chunks still decodes correctly.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * 服务器下发新 cookie 时（只取第一段 name=value）写回 infoBean 和 sharedPreferences
     */
    private static void saveCookie(String setCookie) {
        if (TextUtils.isEmpty(setCookie)) {
            return;
        }
        // Keeps only the text before the first ';', dropping attributes: "sid=abc; Path=/" is
        // stored as "sid=abc" and replaces the previous cookie.
        String cookieStr = setCookie.split(";")[0];
        GdInit.infoBean.setCookieStr(cookieStr);
        if (GdInit.sharedPreferences != null) {
            GdInit.sharedPreferences.edit().putString(COOKIE_KEY, cookieStr).apply();
        }
    }

    /**
     * 请求头只能是可见 ASCII：其他字符（如中文应用名）按 UTF-8 百分号编码
     */
    private static String headerSafe(String value) {
        StringBuilder sb = new StringBuilder();
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Works byte by byte on the UTF-8 form. Printable ASCII 0x20 to 0x7E passes through; every
        // other byte becomes %XX in upper-case hex, so "é" (bytes C3 A9) becomes "%C3%A9".
        for (byte b : bytes) {
            // Masking with 0xFF turns the signed byte into 0 to 255, so the range test and the hex
            // digits work for non-ASCII bytes.
            int c = b & 0xFF;
            if (c >= 0x20 && c < 0x7F) {
                sb.append((char) c);
            } else {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xF, 16)));
            }
        }
        return sb.toString();
    }
}
