/*
 * Debug-gated logging under one tag, switched on by the GdIsDebugOn manifest flag.
 */
package com.soldetix.common.utils;

import android.content.Context;
import android.util.Log;

public class GdCommonLogger {
    /**
     * Stays false until init runs, so d and e print nothing before then.
     */
    private static boolean DEBUG_ON;
    private static final String TAG = "gd_common_sdk";

    public static void init(Context context) {
        DEBUG_ON = MetadataHelper.isDebugOn(context);
    }

    public static void d(String logMsg) {
        if (DEBUG_ON) {
            Log.d(TAG, logMsg);
        }
    }

    public static void e(String logMsg) {
        if (DEBUG_ON) {
            Log.e(TAG, logMsg);
        }
    }
}
