/*
 * Sends every SDK log line to logcat under one tag. When GdInit.isWriteLogToFile is set and
 * appContext is known, it also appends the line with a timestamp and level letter to a file in the
 * app's external files directory.
 */
package com.soldetix.init.utils;

import android.content.Context;
import android.util.Log;

import com.soldetix.init.GdInit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 日志。GdInit.isWriteLogToFile 为 true 时同时追加写入应用外部文件目录下的 gdsdk_log.txt。
 */
public class LogUtil {
    private static final String TAG = "gdsdk";
    private static final String LOG_FILE_NAME = "gdsdk_log.txt";

    /**
     * 写日志文件用的 Application context，由 CrashCatchHandler.init 设置
     */
    static Context appContext;

    public static void i(String msg) {
        // String.valueOf turns a null message into "null", so the Log calls never receive null.
        String text = String.valueOf(msg);
        Log.i(TAG, text);
        writeToFile("I", text);
    }

    public static void e(String msg) {
        String text = String.valueOf(msg);
        Log.e(TAG, text);
        writeToFile("E", text);
    }

    /**
     * Synchronized so lines from different threads are not interleaved in the file. The file is
     * reopened in append mode for each line, so nothing stays open between calls.
     */
    private static synchronized void writeToFile(String level, String msg) {
        if (!GdInit.isWriteLogToFile || appContext == null) {
            return;
        }
        OutputStream out = null;
        try {
            File dir = appContext.getExternalFilesDir(null);
            // getExternalFilesDir returns null when external storage is unavailable; the line then
            // goes only to logcat.
            if (dir == null) {
                return;
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
            out = new FileOutputStream(new File(dir, LOG_FILE_NAME), true);
            out.write((time + " " + level + " " + msg + "\n").getBytes("UTF-8"));
        } catch (Exception ex) {
            // Uses Log.e directly, because LogUtil.e would call writeToFile again.
            Log.e(TAG, "写日志文件失败:" + ex.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
