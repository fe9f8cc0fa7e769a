/*
 * Debounces clicks by comparing each call's time with the previous call's time.
 */
package com.soldetix.common.utils;

public class IsFastClickUtil {

    private static long lastClickTime;

    public static boolean isFastClick(long interval) {
        boolean flag = true;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= interval) {
            flag = false;
        }
        // Updated on every call, fast ones too: with interval 500, calls at t, t+400 and t+800
        // return false, true, true.
        lastClickTime = curClickTime;
        return flag;
    }

}
