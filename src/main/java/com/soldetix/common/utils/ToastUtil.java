/*
 * Shows short toasts: two overloads look up a string resource by name through ResourceUtil and
 * display its text, one adding extra after a comma, while showRawMsg displays the given text as it
 * is.
 */
package com.soldetix.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String resString) {
        int id=ResourceUtil.getStringIdentifer(context, resString);
        Toast.makeText(context, context.getResources().getString(id), Toast.LENGTH_SHORT).show();
    }
    public static void show(Context context, String resString,String extra) {
        int id=ResourceUtil.getStringIdentifer(context, resString);
        Toast.makeText(context, context.getResources().getString(id)+", "+extra, Toast.LENGTH_SHORT).show();
    }

    public static void showRawMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
