/*
 * Stores flags and strings in one private preferences file and builds an activation flag on top of
 * them. The SharedPreferences instance is opened lazily from whichever context arrives first and
 * cached in a static field, so contexts passed later are not used to open it.
 */
package com.soldetix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    /**
     * Shared by all four accessors, each of which checks it for null before use.
     */
    private static SharedPreferences sharedPreferences;

    public static boolean isActive(Context context){
        return getBooleanValue(context, "isActive");
    }

    public static void setActiveFlag(Context context){
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // following isActive returns true.
        putBooleanValue(context, "isActive", true);
    }

    private static void putStringValue(Context context, String key, String value){
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putString(key, value).apply();
    }

    private static String getStringValue(Context context, String key){
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", Context.MODE_PRIVATE);
        }
        return sharedPreferences.getString(key, "");
    }

    public static void putBooleanValue(Context context, String key, boolean value){
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key){
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", Context.MODE_PRIVATE);
        }
        // Missing keys read as false, so isActive stays false until setActiveFlag has run.
        return sharedPreferences.getBoolean(key, false);
    }
}
