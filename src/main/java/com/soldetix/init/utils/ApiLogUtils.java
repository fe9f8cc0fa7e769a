/*
 * Sends one tagged log message to the server's apilog action through HttpHelper. It turns the HTTP
 * result and the JSON code field into a success or failure callback.
 */
package com.soldetix.init.utils;

import com.soldetix.init.bean.HttpBean;

import org.json.JSONObject;


/**
 * 把 SDK 运行日志（崩溃、支付回调等）上报到服务器接口 apilog
 */
public class ApiLogUtils {
    private static volatile ApiLogUtils instance;

    private ApiLogUtils() {
    }

    public static ApiLogUtils getInstance() {
        if (instance == null) {
            synchronized (ApiLogUtils.class) {
                if (instance == null) {
                    instance = new ApiLogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 上报一条日志。服务器返回 code 1 时回调 onSuccess(响应内容)，否则回调 onFaild(原因)；回调在主线程。
     *
     * @param tag      日志标签
     * @param msg      日志内容
     * @param listener 结果回调，可为 null
     */
    public static void reportLogToServer(String tag, String msg, final CallbackListener listener) {
        LogUtil.i("call ApiLogUtils.reportLogToServer method, tag:" + tag + ", msg:" + msg);
        // Both values are URL-encoded so a multi-line message such as a stack trace stays one form
        // field; HttpHelper puts the device parameters in front.
        String params = "&tag=" + Utils.encode(tag) + "&msg=" + Utils.encode(msg);
        HttpHelper.getInstance().post("apilog", params, new HttpCallbackListener() {
            @Override
            public void callback(HttpBean bean) {
                // With no listener the request is still sent; only the result handling is skipped.
                if (listener == null) {
                    return;
                }
                // A transport failure or non-200 reply reaches onFaild together with the exception
                // text or status code from HttpBean.
                if (bean.getCode() != HttpHelper.RESULT_OK) {
                    listener.onFaild("日志上报失败：网络异常 " + bean.getReturnData());
                    return;
                }
                try {
                    JSONObject object = new JSONObject(bean.getReturnData());
                    // A missing code counts as 0, so only an explicit code 1 is success. A body
                    // that is not JSON falls through to the catch below.
                    if (object.optInt("code", 0) == 1) {
                        listener.onSuccess(bean.getReturnData());
                    } else {
                        listener.onFaild("日志上报失败：" + object.optString("result", ""));
                    }
                } catch (Exception e) {
                    listener.onFaild("日志上报失败：返回数据解析异常");
                }
            }
        });
    }
}
