/*
 * Maps the active network to one small int code. getNetworkState asks ConnectivityManager for the
 * active network and returns 0 when there is none or it is not connected. Otherwise it classifies
 * Wi-Fi, Ethernet and mobile; for mobile, getMobileGeneration groups the radio subtype into 2G,
 * 3G, 4G or 5G.
 */
package com.soldetix.init.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络类型
 */
public class IntenetUtil {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    /**
     * Shared by unrecognised mobile subtypes and by any transport other than Wi-Fi, Ethernet or
     * mobile.
     */
    public static final int NETWORK_MOBILE_UNKNOWN = 9;
    public static final int NETWORK_ETHERNET = 10;

    /**
     * 当前网络类型：0 无网络，1 WIFI，2-5 移动网络 2G-5G，9 未知移动网络或其他类型，10 有线
     *
     * @param context Context
     * @return 网络类型
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info;
        // A missing service, or any exception while querying (for example a SecurityException
        // without the network-state permission), is reported as no network, so callers never see
        // an exception.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return NETWORK_NONE;
            }
            info = manager.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtil.e("call IntenetUtil.getNetworkState method, ex:" + e.toString());
            return NETWORK_NONE;
        }
        // A network that exists but is not yet connected counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                return getMobileGeneration(info);
            default:
                return NETWORK_MOBILE_UNKNOWN;
        }
    }

    private static int getMobileGeneration(NetworkInfo info) {
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, cellular traffic carried over Wi-Fi, is counted as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            default:
                // Unlisted subtype codes fall back to the subtype name: a name of "WCDMA" is still
                // classed as 3G, and anything else returns 9.
                String name = info.getSubtypeName();
                if ("TD-SCDMA".equalsIgnoreCase(name) || "WCDMA".equalsIgnoreCase(name)
                        || "CDMA2000".equalsIgnoreCase(name)) {
                    return NETWORK_3G;
                }
                return NETWORK_MOBILE_UNKNOWN;
        }
    }
}
