/*
 * Declares what a platform SDK implementation must provide. Account and payment calls report their
 * outcome later through a GdCallback, and a game log report is sent with no callback. The rest are
 * hooks named after the host Activity's lifecycle, result and permission events, an exit dialog
 * pair, and two Application-level hooks.
 */
package com.soldetix.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.soldetix.common.entity.PurchaseBean;
import com.soldetix.common.entity.ReportingLogBean;
import com.soldetix.common.entity.UserInfoBean;
import com.soldetix.common.entity.callback.GdCallback;

public interface SdkApi {

    void init(final Activity context, GdCallback<Void> initCallBack);

    void loginWithUI(final Activity context, GdCallback<UserInfoBean> loginCallBack);

    void logOut(final Activity context, GdCallback<Void> logoutCallBack);

    void pay(final Activity context, PurchaseBean purchase, GdCallback<Void> payCallBack);

    /**
     * Unlike init, login, logout and pay, this takes no callback, so the caller gets no success or
     * failure signal.
     */
    void gameLog(final Context context, ReportingLogBean loginInfo);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onStop(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void showExitGameDialog(Activity activity);

    boolean hasExitGameDialog();

    /**
     * Takes a plain Context rather than an Activity, matching the Application-level
     * applicationOnCreate below.
     */
    void attachBaseContext(Context base);

    void applicationOnCreate(Context context);
}
