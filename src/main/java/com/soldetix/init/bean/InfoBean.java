/*
 * Holds per-device request state for the SDK: the server base URL, device identifiers, carrier
 * type, the form prefix sent with every request, and a delete-account flag. setSdkUrl(Context)
 * fills the base URL from the application's meta-data. HttpHelper later joins that base URL with
 * an action name and puts getPostData() in front of every request body, so both must be ready
 * before requests go out.
 */
package com.soldetix.init.bean;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.soldetix.init.GdInit;

/**
 * 设备与请求信息：设备 id、真实 imei、android id、运营商类型、公共请求参数（postData），
 * 以及 sdk 服务器地址（meta-data sdkUrl）。
 */
public class InfoBean extends com.soldetix.common.entity.InfoBean {
    private static final String DEFAULT_SDK_URL = "https://cpsdk.payhost.example/";

    /**
     * Starts at the default so getSdkUrl returns a usable base even if setSdkUrl(Context) is never
     * called.
     */
    private String sdkUrl = DEFAULT_SDK_URL;
    private String imeiId = "";
    private String realImei = "";
    private String androidId = "";
    /**
     * 网络运营商类型 0移动 1联通 2电信，-1 表示未知
     */
    private int phoneType = -1;
    /**
     * 每个请求都带上的设备参数，initPostData 之前为空
     */
    private String postData = "";
    private boolean enableDeleteAccount = false;

    /**
     * 从应用的 meta-data sdkUrl 读取 sdk 服务器地址，没有配置时使用默认地址
     */
    public void setSdkUrl(Context context) {
        String url = null;
        Bundle metaData = GdInit.getApplicationMataData(context);
        if (metaData != null) {
            url = metaData.getString("sdkUrl");
        }
        // An absent or empty entry falls back to the default. A configured value gets a trailing
        // slash so HttpHelper can append the action directly: a base ending in "/v1" becomes
        // "/v1/", and the action "apilog" then joins as ".../v1/apilog" rather than
        // ".../v1apilog".
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_SDK_URL;
        } else if (!url.endsWith("/")) {
            url += "/";
        }
        sdkUrl = url;
    }

    @Override
    public String getSdkUrl() {
        return sdkUrl;
    }

    public String getImeiId() {
        return imeiId;
    }

    public void setImeiId(String imeiId) {
        this.imeiId = imeiId;
    }

    public String getRealImei() {
        return realImei;
    }

    public void setRealImei(String realImei) {
        this.realImei = realImei;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public int getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public boolean getEnableDeleteAccount() {
        return enableDeleteAccount;
    }
}
