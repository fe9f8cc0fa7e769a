/*
 * Acts as the static entry point a game calls for startup, login, payment, logging, policy pages
 * and account deletion, passing channel-specific work to GdChannel and server requests to
 * HttpHelper. All state lives in static fields: sharedPreferences caches device identifiers across
 * launches, infoBean holds the device profile and the query string sent with requests, and
 * userInfoBean holds the user that checkLogin fills. sharedPreferences, the game and channel ids,
 * and the results of initScale and initOri must be in place before initSdk, because initData reads
 * preferences and builds an agent string from screen metrics and orientation. Server replies come
 * back through GdHandler, which turns HttpHelper result codes into CallbackListener success or
 * failure calls; login, order and deletion then parse the JSON "code" and "result" fields.
 */
package com.soldetix.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Toast;

import com.soldetix.init.bean.HttpBean;
import com.soldetix.init.bean.InfoBean;
import com.soldetix.init.bean.LoginInfoBean;
import com.soldetix.init.bean.PurchaseBean;
import com.soldetix.init.bean.ReportingLogBean;
import com.soldetix.init.bean.UserInfoBean;
import com.soldetix.init.fragment.WebViewDailogFragment;
import com.soldetix.init.utils.ApiLogUtils;
import com.soldetix.init.utils.CallbackListener;
import com.soldetix.init.utils.CanEnterListener;
import com.soldetix.init.utils.DeleteAccountCallback;
import com.soldetix.init.utils.FcmCallbackListener;
import com.soldetix.init.utils.HttpCallbackListener;
import com.soldetix.init.utils.HttpHelper;
import com.soldetix.init.utils.IntenetUtil;
import com.soldetix.init.utils.LogUtil;
import com.soldetix.init.utils.LoginCallbackListener;
import com.soldetix.init.utils.LogoutCallbackListener;
import com.soldetix.init.utils.UserCallbackListener;
import com.soldetix.init.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class GdInit {
    /**
     * Handler of the latest initSdk call. Each retry replaces it, and onDestory clears only this
     * handler's queued messages.
     */
    private static Handler gdHandler;
    public static String mainActivity = "";
    public static String mainRun = "release";
    public static int gameId;
    public static int topGameId;
    public static int channelId;
    public static String channelName;
    public static String channelVer;
    public static UserCallbackListener userCallbackListener;
    /**
     * Shared device profile. initData fills it, including its postData string; checkInit and
     * checkLogin test that string for emptiness to tell whether initialization has happened in
     * this process.
     */
    public static InfoBean infoBean = new InfoBean();
    public static String[] addPermissionList = {};
    /**
     * Must be assigned before initSdk, initData or checkInit run, because they read it without a
     * null check. It keeps the first-launch flag and the cached identifiers between launches.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Replaced by a fresh instance on every checklogin reply, so a reference kept to an earlier
     * instance does not see later logins.
     */
    public static UserInfoBean userInfoBean = new UserInfoBean();
    public static Runnable logoutAndReLogin;
    public static boolean isPrivacy = true;
    public static String privacyUseragreement = "https://portal.example/useragreement.html";
    public static String privacyPrivacypolicy = "https://portal.example/privacypolicy.html";
    public static String antiAddictionNotice = "https://portal.example/anti_addiction_notice_sshx.html";
    public static String showPrivacyList = "存储权限：实现账号、图片的缓存和使用，图片的保存和分享；@@@@设备信息：读取设备唯一标识用于保护账号安全和福利发放；";
    public static String thirdSdkList = "";
    /**
     * Set just before the order request and cleared in its callback, so a second gamePurchase
     * during the request returns without doing anything.
     */
    private static boolean isPaying = false;  // 支付订单是否存在未完成
    /**
     * Host for every web dialog. It must be set before the show methods, closePayView or
     * checkFragmentsFromTag run, since they dereference it directly.
     */
    public static FragmentManager fragmentManager;  // 用于管理客服 和 二维码等界面
    public static String oaid;  // 设备唯一标识
    public static String oaidVer;  // 设备唯一标识版本
    public static boolean isFrist;  // 是否第一次打开游戏
    public static boolean sdkPhonePermission = true;   // sdk是否支持获取手机信息权限
    public static final String version = "2.2.1";   // sdk版本
    public static boolean isWriteLogToFile = false; // 是否输出log到文件

    public static LogoutCallbackListener appLogoutListener;    // cp退出游戏回调接口

    /**
     * Overwritten by each failed checkLogin attempt, so the dialog shown after the third failure
     * gives the reason from the last attempt only.
     */
    private static String loginErrorMsg = "";// 登录错误信息

    /**
     * 初始化游戏SDK
     *
     * @param context                cp游戏context
     * @param initCallbackListener 游戏初始化回调接口
     */
    public static void initSdk(Activity context, CallbackListener initCallbackListener) {
        // Device data is rebuilt first so that the init request carries the current identifiers.
        // Example: on a fresh install the "isFrist" preference is absent and defaults to true, so
        // params becomes "&first=1"; after a successful first init the preference is stored as
        // false.
        initData(context);
        isFrist = sharedPreferences.getBoolean("isFrist", true);
        String params = "";
        if (isFrist) {
            params += "&first=1";
        }
        // A reply whose code is not 1 is turned into a JSONException so that it takes the same
        // path as unparsable data: the caller gets onFaild and a non-cancelable retry dialog
        // appears.
        gdHandler = new GdHandler(context, new CallbackListener() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.optInt("code", 0) == 1) {
                            if (isFrist) {
                                // On the first launch the server returns a "did", which replaces
                                // the cached device id and is saved together with the flag in one
                                // edit. initPostData then rebuilds the query string so later
                                // requests send the new id.
                                JSONObject result = object.getJSONObject("result");
                                String did = result.optString("did", "");
                                sharedPreferences.edit().putBoolean("isFrist", false).putString("my_imei_data", did).apply();
                                infoBean.setImeiId(did);
                                // 更新设备信息
                                initPostData(context);
                            }
                            initCallbackListener.onSuccess(data);
                        } else {
                            throw new JSONException("code:" + object.optInt("code", 0) + " " + object.optString("result"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        initCallbackListener.onFaild("解析初始化数据异常");
                        // The dialog is skipped when the activity is gone, leaving recovery to the
                        // caller's onFaild. Retry runs initSdk again from the start, including
                        // initData and a new handler.
                        if (context != null && !context.isFinishing()) {
                            final AlertDialog.Builder builder
                                    = new AlertDialog.Builder(context);
                            builder.setTitle("初始化失败");
                            builder.setMessage("解析初始化数据异常，请重试!");
                            builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    initSdk(context, initCallbackListener);
                                }
                            });
                            final AlertDialog dialog = builder.create();
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }
                }

                @Override
                public void onFaild(String errorMsg) {
                    // Network failures never reach initCallbackListener. Only the retry dialog
                    // reacts, and nothing happens at all if the activity has finished.
                    if (context != null && !context.isFinishing()) {
                        final AlertDialog.Builder builder
                                = new AlertDialog.Builder(context);
                        builder.setTitle("初始化失败");
                        builder.setMessage("网络异常，请检查网络后重试!");
                        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initSdk(context, initCallbackListener);
                            }
                        });
                        final AlertDialog dialog = builder.create();
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
                @Override
                public void onCannel() {
                }
            });
        // The handler travels with the request so HttpHelper can post the result back through it.
        HttpHelper.getInstance().post(gdHandler, "init", params);
    }

    /**
     * 设置退出并重新登录时执行的操作
     *
     * @param logoutAndReLogin cp在退出并返回游戏开启界面时，调用的代码
     */
    public static void setLogoutAndReLogin(Runnable logoutAndReLogin) {
        GdInit.logoutAndReLogin = logoutAndReLogin;
    }

    /**
     * Does nothing until setLogoutAndReLogin has stored a Runnable, then runs it on the calling
     * thread.
     */
    public static void execLogoutAndReLogin() {
        if (logoutAndReLogin == null) {
            return;
        }
        logoutAndReLogin.run();
    }

    /**
     * cp设置应用退出接口，回调cp游戏直接退出接口
     *
     * @param activity cp游戏activity
     * @param listener 退出回调接口
     */
    public static void setAppLogoutListener(Activity activity, LogoutCallbackListener listener) {
        // Kept here for loginCallback and also handed to the channel.
        appLogoutListener = listener;
        GdChannel.setAppLogoutListener(activity, listener);
    }

    /**
     * cp触发游戏登录，调用渠道登录
     *
     * @param activity cp游戏activity
     * @param listener     登录回调接口
     */
    public static void gameLogin(final Activity activity, final UserCallbackListener listener) {
        LogUtil.i("cp call GdInit.gameLogin method");
        // The listener is stored before the fast-click check, so a rapid second call still
        // replaces the listener that a pending login will report to.
        userCallbackListener = listener;
        if (Utils.isFastClick()) {
            LogUtil.i("cp call GdInit.gameLogin method, click too fast");
            return;
        }
        GdChannel.gameLogin(activity, new LoginCallbackListener() {
            @Override
            public void callback(final LoginInfoBean bean) {
                // Status 0 means the channel login succeeded; its data and extended strings are
                // then verified on the UI thread, starting with attempt 1. Any other status
                // reports status 1 on the current userInfoBean without contacting the server.
                if (bean.getStatus() == 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkLogin(activity, bean.getData(), bean.getExtended(), 1);
                        }
                    });
                } else {
                    userInfoBean.setStatus(1);
                    userCallbackListener.callback(userInfoBean);
                }
            }
        });

        // 全屏显示，需要在UI主线程中调用
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("setStatusBarTranslucent");
                setStatusBarTranslucent(activity.getWindow());
            }
        });
    }

    /**
     * 登录校验 最多失败3次
     *
     * @param activity cp游戏activity
     * @param data         渠道登录后返回的data数据
     * @param extended     渠道登录后返回的extended数据
     * @param num          校验登录次数
     */
    private static void checkLogin(final Activity activity, final String data, final String extended, final int num) {
        // Attempts are numbered from 1, and each failure calls back with num + 1. Example:
        // failures at 1, 2 and 3 lead to a call with 4, which shows loginErrorMsg in a dialog
        // whose retry starts again at 1 with the same data.
        if (num > 3) {
            final AlertDialog.Builder builder
                    = new AlertDialog.Builder(activity);
            builder.setTitle("登录失败!!");
            builder.setMessage(loginErrorMsg);
            builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkLogin(activity, data, extended, 1);
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
            return;
        }
        String params = "&data=" + data;
        // The manifest meta-data flag "isNeedUrlEncoder" decides whether data is URL-encoded.
        // extended is appended unchanged after it.
        if (getApplicationMataData(activity).getBoolean("isNeedUrlEncoder", false)) {
            params = "&data=" + URLEncoder.encode(data);
        }
        if (!TextUtils.isEmpty(extended)) {
            params += extended;
        }
        // An empty postData means initData has not run in this process. Rebuilding it here lets
        // checklogin carry device data even when initSdk was skipped.
        if (infoBean != null && infoBean.getPostData().equals("")) {
            // 防止没有init,而没有设备信息
            initData(activity);
        }
        HttpHelper.getInstance().post(new GdHandler(activity, new CallbackListener() {
            @Override
            public void onSuccess(String jsonData) {
                try {
                    JSONObject object = new JSONObject(jsonData);
                    int code = object.getInt("code");
                    // The fresh bean replaces the old one even for failure codes, so a failed
                    // check also clears the earlier user data.
                    userInfoBean = new UserInfoBean();
                    if (code == 1) {
                        JSONObject jsonObject = object.getJSONObject("result");
                        userInfoBean.setUid(jsonObject.optInt("uid", 0));
                        userInfoBean.setFailTime(jsonObject.optInt("fail_time", 0));
                        userInfoBean.setFcm(jsonObject.optInt("fcm", 0));
                        userInfoBean.setUname(jsonObject.optString("uname", ""));
                        userInfoBean.setGid(jsonObject.optInt("gid"));
                        userInfoBean.setTime(jsonObject.optInt("time"));
                        userInfoBean.setToken(jsonObject.optString("token", ""));
                        userInfoBean.setRegTime(jsonObject.optInt("reg_time"));
                        userInfoBean.setStatus(0);
                        // Only code 1 fills in the user. Missing numeric fields default to 0 and
                        // strings to empty, and the reply's "jsonData" object is kept as is.
                        userInfoBean.setJsonObject(object.optJSONObject("jsonData"));

                        loginCallback(activity);
                    } else {
                        // Any other code triggers a retry, and the code number is appended to the
                        // message that appears after the last attempt.
                        loginErrorMsg = "系统繁忙，请稍后再试!!" + code;
                        checkLogin(activity, data, extended, num + 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginErrorMsg = "登录数据解析异常!!";
                    checkLogin(activity, data, extended, num + 1);
                    // Parse failures are also reported to the server under
                    // "<channelName>.login.failed"; the retry is started before this report is
                    // sent.
                    ApiLogUtils.getInstance().reportLogToServer(channelName + ".login.failed", e.getMessage(), null);
                }
            }

            @Override
            public void onFaild(String errorMsg) {
                loginErrorMsg = "网络异常，请检查网络后重试!!";
                checkLogin(activity, data, extended, num + 1);
            }

            @Override
            public void onCannel() {
            }
        }), "checklogin", params);
    }

    /**
     * 登录结果回调通知
     *
     * @param activity cp游戏activity
     */
    private static void loginCallback(Activity activity) {
        // With a listener set, the game receives userInfoBean first, then the channel is told of
        // the success. Without one, the player is told to log in and the app exit callback runs if
        // it was registered.
        if (userCallbackListener != null) {
            userCallbackListener.callback(userInfoBean);
            GdChannel.onLoginSucc(activity);
            // 通知渠道登录成功
        } else {
            Toast.makeText(activity, "请登录后才能开始游戏!", Toast.LENGTH_SHORT).show();
            // 没有设置登录回调时退出游戏
            if (appLogoutListener != null) {
                appLogoutListener.callback();
            }
        }
    }

    /**
     * cp触发游戏退出
     *
     * @param activity activity
     */
    public static void gameLogout(final Activity activity, final LogoutCallbackListener listener) {
        // Exit handling is left entirely to the channel, which receives the listener as given.
        GdChannel.gameLogout(activity, listener);
    }

    /**
     * SDK退出登录接口
     *
     * @param activity activity
     */
    public static void gdLogout(final Activity activity) {
        // Posts to the "logout" endpoint with no parameters and only shows a toast for the
        // outcome; the local user state is kept.
        HttpHelper.getInstance().post("logout", "", new HttpCallbackListener() {
            @Override
            public void callback(HttpBean rs) {
                if (rs.getCode() == HttpHelper.RESULT_OK) {
                    Toast.makeText(activity, "退出成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "退出失败，请重试！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 游戏内支付
     *
     * @param activity    activity
     * @param bean        支付 入参
     */
    public static void gamePurchase(final Activity activity, final PurchaseBean bean) {
        // Returns silently while an order request is outstanding, or when the call comes too soon
        // after the previous one.
        if (isPaying) {
            return;
        }
        if (Utils.isFastClick()) {
            LogUtil.i("cp call GdInit.gamePurchase method, click too fast");
            return;
        }
        // The order body is the bean's own query string plus the logged-in user's id, name and
        // registration time. Without a login these fields hold whatever the default userInfoBean
        // contains.
        String postData = bean.toString()
                + "&uid=" + userInfoBean.getUid()
                + "&uname=" + userInfoBean.getUname()
                + "&reg_time=" + userInfoBean.getRegTime();
        JSONObject extInfo = GdChannel.getPurchaseExtInfo(bean);
        LogUtil.i("call GdInit.gamePurchase method, purchaseBean:" + bean.toString() + ", extInfo:" + extInfo);

        if (extInfo != null) {
            postData += ("&extInfo=" + extInfo.toString());
        }
        // The sign is the MD5 hex of the game id, a hyphen, the millisecond time and a fixed
        // suffix, and the same time is sent so the server can recompute it. Example: gameId 12 at
        // time 1000 hashes "12-1000" followed by the suffix.
        long time = new Date().getTime();
        String sign = md5(gameId + "-" + time + "SIGN_SALT_PLACEHOLDER");
        postData = postData + "&sign=" + sign + "&time=" + time;
        isPaying = true;
        HttpHelper.getInstance().post("order", postData, new HttpCallbackListener() {
            @Override
            public void callback(HttpBean rs) {
                // Cleared first so that every outcome, including a parse error, allows the next
                // purchase.
                isPaying = false; // 请求下单成功或失败都将状态置为未支付中
                if (rs.getCode() == HttpHelper.RESULT_OK) {
                    try {
                        JSONObject object = new JSONObject(rs.getReturnData());
                        int code = object.getInt("code");
                        JSONObject objectResult = object.getJSONObject("result");
                        // Code 1 copies the server's callback, order id and optional ext into the
                        // bean before the channel payment starts. Code 2 opens the web payment
                        // page instead. Any other code does nothing beyond clearing isPaying.
                        if (code == 1) {
                            // 1 表示 成功直接拉起渠道支付
                            bean.setCallback(objectResult.getString("callback"));
                            bean.setOrderId(objectResult.getString("order_id"));
                            if (objectResult.has("ext")) {
                                bean.setExt(objectResult.getString("ext"));
                            }
                            GdChannel.gamePurchase(activity, bean);
                        } else if (code == 2) {
                            // 2 表示 拉起H5支付界面
                            WebViewDailogFragment webView = new WebViewDailogFragment();
                            // Opens only when no dialog with this tag is showing, so a repeated
                            // reply cannot stack two payment pages. Example: at density 2 the page
                            // is 600 by 520 pixels.
                            if (checkFragmentsFromTag("gdsdk_webview_fragment")) {
                                Bundle args = new Bundle();
                                String h5PayPath = "h5pay.php?amount=" + bean.getAmount()
                                        + "&name=" + Utils.encode(bean.getGoodsName())
                                        + "&user=" + Utils.encode(bean.getPlayerName())
                                        + "&order_id="
                                        + objectResult.optString("order_id", "");
                                args.putString("webUrl", infoBean.getSdkUrl() + h5PayPath);
                                args.putInt("close_show", 1);    //是否显示关闭按钮
                                args.putInt("no_padding", 1);   //是否无白边边框
                                args.putInt("webWidth", dip2px(300));
                                args.putInt("webHeight", dip2px(260));
                                webView.setArguments(args);
                                // commitAllowingStateLoss lets the dialog be added even after the
                                // activity has saved its state, where a normal commit would throw.
                                fragmentManager.beginTransaction().add(webView, "gdsdk_webview_fragment").commitAllowingStateLoss();
                            }
                        }
                    } catch (JSONException e) {
                        Toast.makeText(activity, "支付数据解析异常!" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity, "网络异常，请检查网络后重试!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 游戏内获取防沉迷信息
     *
     * @param activity        activity
     * @param fcmCallbackListener 防沉迷回调接口
     */
    public static void gameShowFcm(Activity activity, final FcmCallbackListener fcmCallbackListener) {
        GdChannel.gameShowFcm(activity, new FcmCallbackListener() {
            @Override
            public void callback(int fcm) {
                // Only the value 1 is written to the user. Other results pass to the game without
                // clearing an earlier 1.
                if (fcm == 1) {
                    userInfoBean.setFcm(1);
                }
                fcmCallbackListener.callback(fcm);
            }
        });
    }

    /**
     * 上报游戏日志，类型小于6时发送到服务器
     *
     * @param activity activity
     * @param gameLog  日志
     */
    public static void gameLog(Activity activity, ReportingLogBean gameLog) {
        LogUtil.i("cp call gameLog method, gameLog:" + gameLog.toString());

        // Types 0 to 5 go to the server, signed like orders but with the log type in place of the
        // game id, and the reply is ignored. Every log, whatever its type, is then passed on to
        // the channel.
        if (gameLog.getType() < 6) {
            String params = gameLog.toString();
            long time = new Date().getTime();
            String sign = md5(gameLog.getType() + "-" + time + "SIGN_SALT_PLACEHOLDER");
            params += "&uid=" + userInfoBean.getUid()
                    + "&sign=" + sign
                    + "&time=" + time;
            HttpHelper.getInstance().post("gamelog", params, new HttpCallbackListener() {
                @Override
                public void callback(HttpBean rs) {
                }
            });
        }
        GdChannel.gameLog(activity, gameLog);
    }

    /**
     * 充值成功后，由CP调用，关闭支付界面并通知渠道
     *
     * @param activity 上下文
     * @param amount   充值多少元
     */
    public static void onPurchase(final Activity activity, int amount) {
        // Closes any payment dialog first, then tells the channel the amount.
        closePayView();
        GdChannel.onPurchase(activity, amount);
    }

    /**
     * 关闭支付界面
     */
    public static void closePayView() {
        // Covers both the QR-code and the web payment dialogs. Each fragment found is cast to
        // DialogFragment, so these tags must only ever be used for dialog fragments.
        String[] tags = new String[]{"gdsdk_webview_qrcode_fragment", "gdsdk_webview_fragment"};
        for (String tag : tags) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                ((DialogFragment) fragment).dismiss(); // 关闭
            }
        }

    }

    /**
     * 检测是否初始化，未初始化时进行初始化
     *
     * @param activity activity
     */
    public static void checkInit(final Activity activity) {
        // The manifest meta-data "isCheckInit" can switch the check off. When it is on and
        // postData is still empty, the debug log switch is read and initSdk runs with a listener
        // whose methods do nothing.
        boolean isCheckInit = getApplicationMataData(activity).getBoolean("isCheckInit", true);// 默认校验初始化
        if (infoBean != null && infoBean.getPostData().equals("") && isCheckInit) {
            isWriteLogToFile(activity);
            initSdk(activity, new CallbackListener() {});
        }
    }

    /**
     * 显示用户使用协议
     */
    public static void showPrivacyUseragreement() {
        WebViewDailogFragment webView = new WebViewDailogFragment();
        // Width is 530 dp, or 320 dp when initOri recorded portrait (2); height is the full screen
        // height less 20 dp. Example: at density 2 in landscape with a 1080 px screen height, the
        // page is 1060 by 1040 px.
        int h = infoBean.getMetrics().heightPixels;
        int w = dip2px(530);
        if (infoBean.getOri() == 2) {
            w = dip2px(320);
        }
        if (checkFragmentsFromTag("gdsdk_webview_fragment")) {
            Bundle args = new Bundle();
            // The current time is appended so that each opening requests a different URL.
            args.putString("webUrl", privacyUseragreement+"?time="+System.currentTimeMillis());
            args.putInt("close_show", 1);    //是否显示关闭按钮
            args.putInt("no_padding", 0);   //是否无白边边框
            args.putInt("webWidth", w);
            args.putInt("webHeight", h - dip2px(20));
            webView.setArguments(args);
            fragmentManager.beginTransaction().add(webView, "gdsdk_webview_fragment").commitAllowingStateLoss();
        }
    }
    /**
     * 显示隐私协议
     */
    public static void showPrivacyPrivacypolicy() {
        WebViewDailogFragment webView = new WebViewDailogFragment();
        int h = infoBean.getMetrics().heightPixels;
        int w = dip2px(530);
        if (infoBean.getOri() == 2) {
            w = dip2px(320);
        }
        if (checkFragmentsFromTag("gdsdk_webview_fragment")) {
            Bundle args = new Bundle();
            String url = privacyPrivacypolicy;
            // When thirdSdkList is set, it is passed as the "i" query parameter ahead of the
            // timestamp.
            if (!"".equals(thirdSdkList)) {
                url += "?i="+thirdSdkList+"&time="+System.currentTimeMillis();
            }else{
                url += "?time="+System.currentTimeMillis();
            }
            args.putString("webUrl", url);
            args.putInt("close_show", 1);    //是否显示关闭按钮
            args.putInt("no_padding", 0);   //是否无白边边框
            args.putInt("webWidth", w);
            args.putInt("webHeight", h - dip2px(20));
            webView.setArguments(args);
            fragmentManager.beginTransaction().add(webView, "gdsdk_webview_fragment").commitAllowingStateLoss();
        }
    }

    /**
     * 显示未成年人防沉迷提示
     */
    public static void showAntiAddictionNotice() {
        WebViewDailogFragment webView = new WebViewDailogFragment();
        // Sized like the other policy pages. All of them share the "gdsdk_webview_fragment" tag,
        // so only one of them, or a web payment page, can be open at a time.
        int h = infoBean.getMetrics().heightPixels;
        int w = dip2px(530);
        if (infoBean.getOri() == 2) {
            w = dip2px(320);
        }
        if (checkFragmentsFromTag("gdsdk_webview_fragment")) {
            Bundle args = new Bundle();
            args.putString("webUrl", antiAddictionNotice+"?time="+System.currentTimeMillis());
            args.putInt("close_show", 1);    //是否显示关闭按钮
            args.putInt("no_padding", 0);   //是否无白边边框
            args.putInt("webWidth", w);
            args.putInt("webHeight", h - dip2px(20));
            webView.setArguments(args);
            fragmentManager.beginTransaction().add(webView, "gdsdk_webview_fragment").commitAllowingStateLoss();
        }
    }

    /**
     * 显示二维码或者跳转支付宝
     *
     * @param activity  activity
     * @param url       二维码路径
     * @param payType wx表示微信支付，其他表示支付宝
     */
    public static void showQrCode(final Context activity, final String url, final String payType) {
        WebViewDailogFragment webView = new WebViewDailogFragment();
        LogUtil.e("call GdInit.showQrCode method, url:" + url);
        // A QR dialog that is already showing blocks a new one, including its toast. The target
        // url is placed after the "#gourl=" part of the page address without encoding, and the
        // dialog is 290 by 320 dp.
        if (checkFragmentsFromTag("gdsdk_webview_qrcode_fragment")) {
            Bundle args = new Bundle();
            args.putString("webUrl", "https://portal.example/sdk/qrcode/index.html?type=" + payType + "#gourl=" + url);
            args.putInt("close_show", 1);    //是否显示关闭按钮
            args.putInt("no_padding", 1);   //是否无白边边框
            args.putInt("isBackgroundColor", 1);    //是否显示背景颜色，隐藏为了不挡住后面的界面
            args.putInt("isTimer", 150);    //定时删除，防内存泄漏
            args.putInt("webWidth", dip2px(290));
            args.putInt("webHeight", dip2px(320));
            webView.setArguments(args);
            fragmentManager.beginTransaction().add(webView, "gdsdk_webview_qrcode_fragment").commitAllowingStateLoss();
            // A payType of "wx" names one wallet in the toast; any other value names the other.
            Toast.makeText(activity, "没有安装" + (payType.equals("wx") ? "微信" : "支付宝") + "，请进行扫描支付！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取AndroidManifest.xml文件里面的字段
     *
     * @param activity activity
     * @return AndroidManifest.xml文件里面的字段
     */
    public static Bundle getApplicationMataData(Context activity) {
        // Returns the application's manifest meta-data Bundle, or null if the lookup throws.
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 重启游戏对话框
     *
     * @param activity activity
     * @param title    标题
     * @param message  描述文本
     */
    public static void reOpenGame(final Activity activity, String title, String message) {
        final AlertDialog.Builder builder
                = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts the launch activity with CLEAR_TOP and then kills the current process, so
                // the game comes back in a fresh process. If no launch intent exists, the process
                // is still killed.
                Intent intent = activity.getPackageManager().
                        getLaunchIntentForPackage(activity.getPackageName());

                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                android.os.Process.killProcess(android.os.Process.myPid());//获取PID
            }
        });

        final android.app.AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 读取缓存的设备信息并生成请求数据
     */
    public static void initData(Context context) {
        //获取cookie
        String key = "my_cookie_data";
        // Cached values are loaded before initImei, which only queries the phone when no device id
        // is cached.
        String cookieStr = sharedPreferences.getString(key, "");
        if (!"".equals(cookieStr)) {
            infoBean.setCookieStr(cookieStr);
        }
        String imei = sharedPreferences.getString("my_imei_data", "");
        if (!TextUtils.isEmpty(imei)) {
            infoBean.setImeiId(imei);
        }
        String realimei = sharedPreferences.getString("my_real_imei_data", "");
        if (!TextUtils.isEmpty(realimei)) {
            infoBean.setRealImei(realimei);
        }
        // 9.0及以下手机获取imei
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {//9.0及以下
            initImei(context);
        }
        // The order matters: the android id and agent are filled in before initPostData copies the
        // identifiers into the query string.
        initAndroidId(context);
        initAgent(context);
        initPostData(context);
    }

    /**
     * Must run before initData, because initAgent reads width and height from these metrics and
     * dip2px falls back to 320 without them.
     */
    public static void initScale(Activity activity) {
        // 设置分辨率
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        infoBean.setMetrics(metrics);
    }

    /**
     * Stores 1 for landscape, 2 for portrait and 0 otherwise. The policy pages use 2 to pick the
     * narrower width, and the value is also embedded in the agent string.
     */
    public static void initOri(Activity activity) {
        // 设置横屏或竖屏
        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            infoBean.setOri(1);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            infoBean.setOri(2);
        } else {
            infoBean.setOri(0);
        }
    }

    /**
     * 沉浸式设置
     *
     * @param window window
     */
    public static void setStatusBarTranslucent(Window window) {
        // The manifest meta-data "setStatusbar", true by default, turns off the whole step when it
        // is false.
        boolean isSetStatusbar = getApplicationMataData(window.getContext()).getBoolean(
                "setStatusbar", true); //默认设置沉浸式
        if (isSetStatusbar) {
            int flag;
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // From Android 9 the window may draw into the display cutout on the short edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }

            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

            View decorView = window.getDecorView();
            // Sticky immersive mode lets the hidden bars come back after a swipe and hide again,
            // and both bars become translucent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 21表示5.0
                flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                // 设置状态栏透明
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            decorView.setSystemUiVisibility(flag);
        }
    }

    private static void initImei(Context context) { // imei没值时调用系统接口，有值不调用
        // Queries telephony only when topGameId is below 3 or equals 9, channelId is none of 18,
        // 75 and 9, and no device id is loaded. Example: topGameId 2 with channelId 10 and an
        // empty id goes ahead; channelId 18 returns at once.
        if (!((topGameId < 3 || topGameId == 9) && channelId != 18 && channelId != 75
                && channelId != 9 && infoBean.getImeiId().equals(""))) {
            return;
        }
        String imei = null;
        if (sdkPhonePermission) {
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                if (telephonyManager != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Android 8 and above use getImei, older versions getDeviceId. A
                        // SecurityException, such as when the phone permission is missing, is
                        // logged and leaves infoBean unchanged.
                        imei = telephonyManager.getImei();
                    } else {
                        imei = telephonyManager.getDeviceId();
                    }
                }
                if (imei != null) {
                    // The trimmed value is cached under both keys and set as both the device id
                    // and the real IMEI, so later launches skip the query.
                    sharedPreferences.edit().putString("my_imei_data", imei.trim()).apply();
                    sharedPreferences.edit().putString("my_real_imei_data", imei.trim()).apply();
                    infoBean.setImeiId(imei.trim());
                    infoBean.setRealImei(imei.trim());
                } else {
                    // When sdkPhonePermission is false or no IMEI comes back, the device id is set
                    // to empty.
                    infoBean.setImeiId("");
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            infoBean.setImeiId("");
        }
    }

    /**
     * 通过tag查找 dialogfragement 判断是否存在，不存在则返回 true
     *
     * @param tag dialogfragment tag
     * @return true 不存在
     */
    public static boolean checkFragmentsFromTag(String tag) {
        // Returns true when the tag is free, meaning a dialog may be added under it.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        return fragment == null;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(float dpValue) {
        // 320 is returned unchanged when metrics are missing and the lookup throws. Example:
        // density 1.5 and 300 dp give 450.5, truncated to 450; adding 0.5 before truncating rounds
        // to the nearest pixel.
        int r = 320;
        try {
            final float scale = infoBean.getMetrics().density;
            r = (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * 字体转px
     */
    public static int sp2px(float spValue) {
        // Uses the same rounding with the font scale. Example: scaledDensity 2.0 and 14 sp give
        // 28.
        int r = 320;
        try {
            final float fontScale = infoBean.getMetrics().scaledDensity;
            r = (int) (spValue * fontScale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    private static void initAndroidId(Context context) {
        // Runs once per process. A loaded android id returns early; otherwise the cached
        // preference is used, and only then the system setting, whose trimmed value is cached for
        // later launches.
        if (!"".equals(infoBean.getAndroidId())) {
            return;
        }
        String androidId = sharedPreferences.getString("my_android_id_data", "");
        if (androidId != null && !androidId.equals("")) {
            infoBean.setAndroidId(androidId);
        } else {
            try {
                //获取android_id
                androidId = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
                if (androidId != null) {
                    sharedPreferences.edit().putString("my_android_id_data", androidId.trim()).apply();
                    infoBean.setAndroidId(androidId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void initAgent(Context context) {
        // Built once per process. A non-empty agent is kept even if the network or orientation
        // changes later.
        if (!"".equals(infoBean.getAgent())) {
            return;
        }
        // A network state that matches no case keeps this default label.
        String netName = "未知";
        switch (IntenetUtil.getNetworkState(context)) {
            case IntenetUtil.NETWORK_NONE: {
                netName = "未连接";
                break;
            }
            case IntenetUtil.NETWORK_WIFI: {
                netName = "WIFI";
                break;
            }
            case IntenetUtil.NETWORK_2G: {
                netName = "2G";
                break;
            }
            case IntenetUtil.NETWORK_3G: {
                netName = "3G";
                break;
            }
            case IntenetUtil.NETWORK_4G: {
                netName = "4G";
                break;
            }
            case IntenetUtil.NETWORK_5G: {
                netName = "5G";
                break;
            }
            case IntenetUtil.NETWORK_ETHERNET: {
                netName = "有线";
                break;
            }
        }
        String appName = getAppName(context);
        DisplayMetrics metrics = infoBean.getMetrics();
        // Example: on wifi, in portrait, with a 1080 by 2340 screen, the string ends with
        // "network/WIFI; ori/2; resolution/1080*2340)".
        String agent = "sdkVersion/" + version
                + " appName/" + appName
                + " appVersionCode/" + getVersionCode(context)
                + " appVersionName/" + getVersionName(context)
                + " (android/" + Build.VERSION.RELEASE
                + "; manufacturer/" + Build.MANUFACTURER
                + "; model/" + Build.MODEL
                + "; network/" + netName
                + "; ori/" + infoBean.getOri()
                + "; resolution/" + metrics.widthPixels + '*' + metrics.heightPixels + ')';
        infoBean.setAgent(agent);
    }

    /**
     * MD5加密
     *
     * @param str      待加密字符串
     * @return 加密后字符串
     */
    private static String md5(String str) {
        // Null or empty input returns an empty string, as does a missing MD5 algorithm.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(str.getBytes());
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : digest) {
                //获取字节的低八位有效值
                int i = b & 0xFF;
                //将整数转化为16进制
                String hexString = Integer.toHexString(i);
                // Integer.toHexString drops leading zeros, so byte 0x0A becomes "a" and is padded
                // to "0a". The 16 digest bytes therefore always give 32 hex characters.
                if (hexString.length() == 1) {
                    //如果是1位的话，补0
                    hexString = "0" + hexString;
                }
                //将各个字节转化后的字符串进行拼接
                stringBuilder.append(hexString);
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取版本号(内部识别号)
     *
     * @param context Context
     * @return 版本号(内部识别号)
     */
    private static int getVersionCode(Context context) {
        // Returns 0 if the package is not found.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取版本号名称
     *
     * @param context Context
     * @return 版本号名称
     */
    private static String getVersionName(Context context) {
        // Returns an empty string if the package is not found.
        String r = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            r = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return r;
    }

    public static void initPostData(Context context) {
        // Rewrites every "quick_" in the channel name to "quick-", so "quick_abc" is sent as
        // "quick-abc". The static field itself is changed, not just the copy sent.
        if (!TextUtils.isEmpty(GdInit.channelName) && GdInit.channelName.startsWith("quick_")) {
            GdInit.channelName = GdInit.channelName.replace("quick_", "quick-");
        }
        // Values are joined without URL encoding, and mac_addr is always sent empty. The result is
        // stored in infoBean for later requests.
        String postData = "device_id=" + infoBean.getImeiId();
        postData += "&phone_type=" + getPhoneType(context);//网络运营商类型 0移动 1联通 2电信
        postData += "&mac_addr=";  //mac地址
        postData += "&android_id=" + infoBean.getAndroidId();//AndroidId
        postData += "&device_type=1"; //设备类型
        postData += "&sdk_type=1"; //sdk类型
        postData += "&game_id=" + GdInit.gameId; //游戏id
        postData += "&top_game_id=" + GdInit.topGameId; //游戏主id
        postData += "&channel_id=" + GdInit.channelId; //渠道id
        postData += "&channel_name=" + GdInit.channelName; //渠道唯一标识
        postData += "&oaid=" + (GdInit.oaid == null ? "" : GdInit.oaid);  // 设备唯一标识
        postData += "&manufacturer=" + Build.MANUFACTURER;   // 手机厂商
        postData += "&model=" + Build.MODEL;// 手机型号
        postData += "&system=android";// 操作系统
        postData += "&system_version=" + Build.VERSION.RELEASE;  // 操作系统版本号
        postData += "&imei=" + infoBean.getRealImei();
        infoBean.setPostData(postData);
    }

    /**
     * 获取网络运营商类型 0移动 1联通 2电信，无法识别时保持原值
     *
     * @param context Context
     * @return 网络运营商类型
     */
    private static int getPhoneType(Context context) {
        // A stored non-negative value is returned at once. An operator code that matches none of
        // the lists leaves r at the stored value, which is saved again, so the lookup repeats on
        // the next call.
        int r = infoBean.getPhoneType();
        if (r >= 0) {
            return r;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = manager.getSimOperator();
        if ("46000".equals(simOperator) || "46002".equals(simOperator)
                || "46007".equals(simOperator) || "46008".equals(simOperator)
                || "45412".equals(simOperator)) {   //移动
            r = 0;
        } else if ("46001".equals(simOperator) || "46006".equals(simOperator)
                || "46009".equals(simOperator)) {//联通
            r = 1;
        } else if ("46003".equals(simOperator) || "46005".equals(simOperator)
                || "46011".equals(simOperator) || "45502".equals(simOperator)
                || "45507".equals(simOperator)) {            //电信
            r = 2;
        }
        infoBean.setPhoneType(r);
        return r;
    }

    /**
     * 获取APP 名称
     *
     * @param context Context
     * @return APP 名称
     */
    private static String getAppName(Context context) {
        String r = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Any failure, such as a missing label resource, yields an empty name.
            int labelRes = packageInfo.applicationInfo.labelRes;
            r = context.getResources().getString(labelRes);
        } catch (Exception e) {
        }
        return r;
    }

    /**
     * 显示退出游戏框
     *
     * @param activity activity
     */
    public static void showExitGameDialog(Activity activity) {
        // The exit dialog is left entirely to the channel's appLogout.
        GdChannel.appLogout(activity);
    }

    public static void onDestory() {
        // Drops pending messages of the latest init handler only; handlers created for login,
        // order or deletion are not tracked here.
        if (gdHandler != null) {
            gdHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 检查sd卡上的调试开关文件，决定是否写log到文件
     *
     * @param activity Activity
     */
    protected static void isWriteLogToFile(Activity activity) {
        try {
            boolean storagePermission = true;   //sdk是否支持存储权限
            // From Android 6 the write-storage permission must be granted at run time; without it
            // the flag stays as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    storagePermission = false;
                }
            }
            Log.i("gdsdk", "call isWriteLogToFile method, storagePermission:" + storagePermission);
            if (storagePermission) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                // The flag can only be turned on here. Removing the file does not clear it within
                // the same process.
                File file = new File(path + "GD_DEBUG_SWITCH"); // 调试开关文件
                if (file.exists()) {
                    isWriteLogToFile = true;
                }
            }
        } catch (Exception ex) {
            Log.e("gdsdk", "call isWriteLogToFile method, ex:" + ex.toString());
        }
    }

    /**
     * 判断渠道是否有实现相关功能
     */
    public static boolean isSupport(String type) {
        return GdChannel.isSupport(type);     // 渠道是否有实现相关功能
    }

    /**
     * 打开渠道社区
     *
     * @param activity activity
     */
    public static void openCommunity(Activity activity) {
        GdChannel.openCommunity(activity);
    }

    /**
     * 调用渠道扩展方法
     *
     * @param activity         activity
     * @param methodName       方法名
     * @param params           方法参数
     * @param callbackListener 回调监听
     */
    public static void callExtendMethod(Activity activity, String methodName, HashMap<String, String> params, CallbackListener callbackListener) {
        GdChannel.callExtendMethod(activity, methodName, params, callbackListener);
    }

    /**
     * 渠道SDK游戏是否允许登录
     *
     * @param callbackListener 回调接口
     */
    public static void canEnterGame(ReportingLogBean bean, CanEnterListener callbackListener) {
        GdChannel.canEnterGame(bean, callbackListener);
    }

    /**
     * 是否支持在线删除账号
     *
     * @return 是否支持
     */
    public static boolean gameEnableDeleteAccount() {
        // A server flag in infoBean enables deletion for any game; otherwise only gameId 6 or 7
        // qualifies.
        if (infoBean.getEnableDeleteAccount()) {
            return true;
        }
        // 默认游戏6、7支持删除账号
        if (gameId == 6 || gameId == 7) {
            return true;
        }
        return false;
    }

    public static void gameDeleteAccount(final Activity activity, final DeleteAccountCallback callback) {
        // Unsupported games get code -403 at once, with no dialog shown.
        if (!gameEnableDeleteAccount()) {
            callback.callback(-403, "游戏不支持在线删除账号，请联系客服处理");
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View contentView = inflater
                .inflate(R.layout.delete_accout_content, null);

        // 阅读协议
        CheckBox agreeBox = contentView.findViewById(R.id.gd_init_delete_account_agree);
        // LinkMovementMethod makes the agreement link inside the checkbox text clickable.
        agreeBox.setText(Html.fromHtml(
                "阅读并同意 <a href='https://cpportal.example/static/agreement/delete_account.html'>删除账户协议</a>"));
        agreeBox.setMovementMethod(LinkMovementMethod.getInstance());

        final android.app.AlertDialog.Builder builder
                = new android.app.AlertDialog.Builder(activity);
        builder.setTitle("是否确认删除账号");
        builder.setView(contentView);
        // The negative button is the confirm action. It finds the checkbox again in contentView
        // and requires it to be checked before requestDeleteAccount runs. If it is unchecked, a
        // toast appears and the dialog still closes, as AlertDialog buttons dismiss on click.
        builder.setNegativeButton("确认不要账号了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                CheckBox agreeBox = contentView.findViewById(R.id.gd_init_delete_account_agree);
                if (agreeBox == null) {
                    return;
                }
                if (!agreeBox.isChecked()) {
                    Toast.makeText(activity, "请先阅读并同意删除账号协议", Toast.LENGTH_LONG).show();
                    return;
                }
                requestDeleteAccount(activity, callback);
            }
        });
        // The positive button only closes the dialog.
        builder.setPositiveButton("我再想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
            }
        });
        final android.app.AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    // 真正删除账号接口
    private static void requestDeleteAccount(final Activity activity, final DeleteAccountCallback callback) {
        // The server's code and result are passed to the game unchanged; -200 marks a parse or
        // network failure.
        GdHandler handler = new GdHandler(activity, new CallbackListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    int code = object.optInt("code", 0);
                    String result = object.optString("result", "");
                    callback.callback(code, result);
                } catch (Exception e) {
                    callback.callback(-200, "删除账号发生异常,请联系客服处理");
                }
            }

            @Override
            public void onFaild(String errorMsg) {
                callback.callback(-200, "删除账号发生网络异常,请联系客服处理");
            }

            @Override
            public void onCannel() {

            }
        });
        // Sends the uid, login time and token from the last checkLogin. The sign is built from the
        // game id, that login time rather than the current clock, and the fixed suffix.
        String params = "&uid=" + userInfoBean.getUid();
        params += "&time=" + userInfoBean.getTime();
        params += "&token=" + userInfoBean.getToken();
        params += "&sign=" + md5(gameId + "-" + userInfoBean.getTime() + "SIGN_SALT_PLACEHOLDER");
        params += "&type=deleteAccount";
        HttpHelper.getInstance().post(handler, "edit", params);
    }

    /**
     * Turns HttpHelper's what codes into listener calls on the handler's thread; codes outside the
     * three cases are ignored.
     */
    private static class GdHandler extends Handler {
        private WeakReference<Activity> mActivityWeakReference;
        private CallbackListener mCallbackListener;

        GdHandler(Activity activity, CallbackListener callbackListener) {
            mActivityWeakReference = new WeakReference<>(activity);
            mCallbackListener = callbackListener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is converted with toString before the switch, so every message reaching this
            // handler must carry a non-null obj.
            String rs = msg.obj.toString();
            switch (msg.what) {
                case HttpHelper.RESULT_OK: {
                    mCallbackListener.onSuccess(rs);
                    break;
                }
                // Network and HTTP errors both reach onFaild, each with a different prefix.
                case HttpHelper.RESULT_NETWORK_ERROR:
                    mCallbackListener.onFaild("网络状态出错!" + rs);
                    break;
                case HttpHelper.RESULT_HTTP_ERROR:
                    mCallbackListener.onFaild("请求失败!" + rs);
                    break;
            }
        }
    }
}
