/*
 * Static state shared within the process. It holds a main-thread Handler, the InfoBean that
 * request signing depends on, and the game's logout and switch-account listeners. init must run
 * before any RequestData builds a post string, or signing fails.
 */
package com.soldetix.common.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.soldetix.common.entity.InfoBean;
import com.soldetix.common.entity.UserInfoBean;
import com.soldetix.common.entity.callback.GdCallback;
import com.soldetix.common.utils.GdCommonLogger;

/**
 * 进程内共享数据：主线程 Handler、InfoBean(UA、cookie)与游戏注册的登出/切换账号回调。
 */
public class DataCacheHandler {

    /**
     * 主线程 Handler，UiThreadCallback 的结果经它回到主线程
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * init 之前为 null
     */
    public static InfoBean infoBean;

    /**
     * Registered and read outside this class; nothing here sets or calls it.
     */
    public static GdCallback<Void> sdkLogoutListener;

    public static GdCallback<UserInfoBean> sdkSwitchAccListener;

    public static void init(Context context) {
        // Recreated on each init, so code that saved the old Handler keeps that instance.
        handler = new Handler(Looper.getMainLooper());
        InfoBean bean = new InfoBean();
        bean.setAgent(getUserAgent(context));
        // Assigned only after the agent is set, so readers never see a half-filled bean.
        infoBean = bean;
        GdCommonLogger.d("DataCacheHandler init, agent=" + bean.getAgent());
    }

    /**
     * WebView 的默认 UA；取不到时用系统 http.agent，都没有时为 ""。
     */
    private static String getUserAgent(Context context) {
        String agent = null;
        try {
            // Can throw on some devices, in which case the system property is used instead.
            agent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            GdCommonLogger.e("getDefaultUserAgent failure: " + e.getMessage());
        }
        if (TextUtils.isEmpty(agent)) {
            agent = System.getProperty("http.agent");
        }
        return agent == null ? "" : agent;
    }
}
