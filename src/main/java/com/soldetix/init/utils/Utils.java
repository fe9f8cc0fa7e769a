/*
 * Two static helpers. isFastClick drops repeated taps by keeping the last accepted click time in
 * one static field, shared by every caller and guarded by the class lock. encode URL-encodes form
 * values as UTF-8 and maps null to an empty string.
 */
package com.soldetix.init.utils;

import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 杂项工具
 */
public class Utils {
    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime = 0;

    /**
     * 距上一次被接受的点击不足 500 毫秒时返回 true（视为重复点击）；否则记下本次时间并返回 false。
     * 第一次调用总是返回 false。计时用开机以来的时间（SystemClock.elapsedRealtime），不受系统时间修改影响。
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // For example, with 10000 stored, a call at 10300 is a repeat, and a call at 10600 is
        // accepted and stored. A negative gap counts as a new click.
        if (lastClickTime != 0 && now - lastClickTime >= 0 && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 表单参数值按 UTF-8 URL 编码，null 为 ""
     */
    public static String encode(Object value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
