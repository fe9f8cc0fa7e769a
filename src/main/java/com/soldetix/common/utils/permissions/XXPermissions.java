/*
 * Fluent runtime permission request. with stores the Activity, permission collects names without
 * duplicates, and request asks the system only for the denied ones. The request goes through a
 * headless PermissionFragment, which receives the result itself, reports to OnPermission and then
 * removes itself. On the old permission model every permission counts as granted.
 */
package com.soldetix.common.utils.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.soldetix.common.utils.GdCommonLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：with(activity).permission(...).request(callback)。
 * 申请由一个无界面的 Fragment 发起并接收结果，游戏无需转发 onRequestPermissionsResult。
 */
public final class XXPermissions {

    /**
     * SDK 初始化必需的权限
     */
    public static String[] necessaryPerms = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    private static final String FRAGMENT_TAG = "gd_permission_fragment";
    private static final int REQUEST_CODE = 0x4750;

    private final Activity activity;
    /**
     * Keeps insertion order with no duplicates; request reads the whole list, not just the denied
     * ones.
     */
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                // Null names and repeats are skipped, so asking for CAMERA twice requests it only
                // once.
                if (permission != null && !this.permissions.contains(permission)) {
                    this.permissions.add(permission);
                }
            }
        }
        return this;
    }

    /**
     * 申请尚未授予的权限；全部已授予(或旧权限系统)时立即回调 hasPermission(granted, true)。
     */
    public void request(OnPermission callback) {
        // On the old permission system this list is always empty, so the callback runs at once.
        List<String> denied = getDenied(activity, permissions);
        if (denied.isEmpty()) {
            // Passes a copy, so the callback cannot change the builder's list.
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        // Must come before the fragment is added: onCreate removes any fragment whose callback is
        // null.
        fragment.setRequest(permissions, callback);
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        // Runs the add now, so the fragment is attached before requestPermissions is called on it;
        // an unattached fragment cannot request permissions.
        manager.executePendingTransactions();
        GdCommonLogger.d("request permissions: " + denied);
        // Only the denied permissions go to the system, while the result handler checks every
        // permission in the list.
        fragment.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        return getDenied(context, Arrays.asList(permissions)).isEmpty();
    }

    /**
     * Android 6.0 以下或 targetSdkVersion 小于 23 时为旧权限系统(安装时授予)
     */
    public static boolean isOldPermissionSystem(Context context) {
        // For example, API 28 with targetSdkVersion 22 counts as old, so nothing is requested and
        // everything is reported granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M;
    }

    /**
     * 打开本应用的系统设置详情页
     */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // The flag is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        // checkSelfPermission is reached only on API 23 and above.
        if (isOldPermissionSystem(context)) {
            return denied;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * 无界面 Fragment：接收申请结果，回调后移除自己。
     */
    public static class PermissionFragment extends Fragment {

        private List<String> permissions;
        private OnPermission callback;

        void setRequest(List<String> permissions, OnPermission callback) {
            // Copies the list, so later permission calls on the builder do not affect this
            // request.
            this.permissions = new ArrayList<>(permissions);
            this.callback = callback;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 配置变化时保留实例，结果仍能回到 callback
            setRetainInstance(true);
            // Only a fragment added by request has a callback; a fragment the system restored has
            // none and removes itself.
            if (callback == null) {
                // 系统重建出的空实例，没有等待结果的调用方
                remove();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            // Ignores results for other codes, and any result after the callback has been used
            // once.
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            Activity activity = getActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                // Permissions that were not in the request array, because they were already
                // granted, are checked directly through checkSelfPermission.
                if (isGranted(permission, perms, grantResults)
                        || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            OnPermission listener = callback;
            // Cleared before the callback is invoked, so the result is delivered only once even if
            // this runs again.
            callback = null;
            remove();
            if (denied.isEmpty()) {
                listener.hasPermission(granted, true);
            } else {
                // True when any denied permission no longer shows a rationale. For example, if
                // CAMERA and STORAGE are denied and only STORAGE has rationale false, quick is
                // true.
                boolean quick = false;
                for (String permission : denied) {
                    if (!activity.shouldShowRequestPermissionRationale(permission)) {
                        quick = true;
                    }
                }
                listener.noPermission(denied, quick);
            }
        }

        private static boolean isGranted(String permission, String[] perms, int[] grantResults) {
            // Looks up where the permission sits in the returned arrays; if it is missing, or the
            // arrays are null or of different lengths, it counts as not granted.
            int i = perms == null ? -1 : Arrays.asList(perms).indexOf(permission);
            return i >= 0 && grantResults != null && i < grantResults.length
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }

        private void remove() {
            // After detaching the fragment has no manager, so there is nothing to remove.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
