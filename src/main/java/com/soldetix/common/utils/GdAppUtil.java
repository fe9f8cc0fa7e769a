/*
 * Process helpers: finds the name of this process by matching its pid against the running app
 * list, and ends the game by finishing the Activity and killing its own pid.
 */
package com.soldetix.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class GdAppUtil {

    /**
     * 当前进程名；取不到时为 null。
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        // Scans the running processes for this pid; the result is null when the list is empty or
        // this pid is missing.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * 结束当前 Activity 并杀掉游戏进程。
     */
    public static void exitGameProcess(Activity activity) {
        GdCommonLogger.d("exitGameProcess");
        if (activity != null) {
            activity.finish();
        }
        // Kills the process even when the Activity is null; code after this call does not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
