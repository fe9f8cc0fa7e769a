/*
 * Runs the splash-screen flow. onCreate first shows the privacy dialog when privacy is enabled and
 * not yet accepted, then requests the permissions that are still missing, and finally calls
 * Callback.onFinish. The permission Activity must pass its onRequestPermissionsResult to the
 * method here, which calls the stored callback whether or not the permissions were granted. Only
 * one request can be pending at a time.
 */
package com.soldetix.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soldetix.init.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏页的隐私协议与权限申请：先按需弹出隐私协议（同意后记住），再申请尚未授予的权限，
 * 权限结果回来后（无论是否授予）回调 Callback.onFinish；没有要申请的权限时立即回调。
 */
public class GdSplashActivityNew {
    /**
     * Must match in requestPermissions and onRequestPermissionsResult; results with any other code
     * are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 10086;
    private static final String PRIVACY_AGREED_KEY = "privacy_agreed";

    /**
     * Holds the callback between the system request and its result; a second request replaces the
     * earlier callback.
     */
    private static Callback pendingCallback;

    public interface Callback {
        void onFinish();
    }

    /**
     * @param activity           显示隐私协议的界面
     * @param permissionActivity 申请权限并接收 onRequestPermissionsResult 的界面
     * @param callback           完成回调
     */
    public static void onCreate(final Activity activity, final Activity permissionActivity, final Callback callback) {
        LogUtil.i("call GdSplashActivityNew.onCreate method, activity:" + activity);
        // These GdInit values are set before the dialog, so its layout can use dip2px.
        GdInit.fragmentManager = activity.getFragmentManager();
        GdInit.initScale(activity);
        GdInit.initOri(activity);
        // Once the user agrees, the saved flag skips the dialog on later launches.
        if (GdInit.isPrivacy && !GdInit.sharedPreferences.getBoolean(PRIVACY_AGREED_KEY, false)) {
            showPrivacyDialog(activity, permissionActivity, callback);
        } else {
            requestPermissions(permissionActivity, callback);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("call GdSplashActivityNew.onRequestPermissionsResult method, requestCode:" + requestCode);
        if (requestCode != PERMISSION_REQUEST_CODE || pendingCallback == null) {
            return;
        }
        // Cleared before onFinish runs, so a repeated result cannot call onFinish twice.
        Callback callback = pendingCallback;
        pendingCallback = null;
        callback.onFinish();
    }

    private static void showPrivacyDialog(final Activity activity, final Activity permissionActivity, final Callback callback) {
        SpannableStringBuilder text = new SpannableStringBuilder("感谢您使用本游戏！为了向您提供服务，我们需要使用以下权限和信息：\n");
        // The list is split on "@@@@" and blank items are dropped; for example, "a@@@@ @@@@b"
        // becomes two bullets, a and b.
        for (String item : GdInit.showPrivacyList.split("@@@@")) {
            if (!TextUtils.isEmpty(item.trim())) {
                text.append("\n• ").append(item.trim());
            }
        }
        text.append("\n\n请您阅读并同意");
        appendLink(text, "《用户协议》", new Runnable() {
            @Override
            public void run() {
                GdInit.showPrivacyUseragreement();
            }
        });
        text.append("和");
        appendLink(text, "《隐私政策》", new Runnable() {
            @Override
            public void run() {
                GdInit.showPrivacyPrivacypolicy();
            }
        });
        text.append("后开始游戏。");

        TextView textView = new TextView(activity);
        int padding = GdInit.dip2px(16);
        textView.setPadding(padding, padding, padding, 0);
        textView.setText(text);
        // Without LinkMovementMethod the clickable spans would not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(textView);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setView(scrollView)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved before the permission step, so agreement is remembered even if
                        // that step is interrupted.
                        GdInit.sharedPreferences.edit().putBoolean(PRIVACY_AGREED_KEY, true).apply();
                        requestPermissions(permissionActivity, callback);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.i("call GdSplashActivityNew privacy refused, exit");
                        activity.finish();
                        // Refusing ends the process, so the callback is never called.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .create();
        // Back and outside taps are disabled, so the only way out is one of the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void appendLink(SpannableStringBuilder text, String label, final Runnable action) {
        int start = text.length();
        text.append(label);
        // The span covers exactly the label just appended, from the old length to the new one.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void requestPermissions(Activity activity, Callback callback) {
        List<String> wanted = new ArrayList<String>();
        if (GdInit.addPermissionList != null) {
            for (String permission : GdInit.addPermissionList) {
                // Empty entries and duplicates are skipped, and the configured order is kept.
                if (!TextUtils.isEmpty(permission) && !wanted.contains(permission)) {
                    wanted.add(permission);
                }
            }
        }
        // The phone permission is added only if it is not already in the list.
        if (GdInit.sdkPhonePermission && !wanted.contains("android.permission.READ_PHONE_STATE")) {
            wanted.add("android.permission.READ_PHONE_STATE");
        }
        List<String> missing = new ArrayList<String>();
        // Below API 23 missing stays empty, so onFinish runs at once without a request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : wanted) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        LogUtil.i("call GdSplashActivityNew.requestPermissions method, missing:" + missing);
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        // Stored before the request is sent, because the result comes back later through
        // onRequestPermissionsResult.
        pendingCallback = callback;
        activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }
}
