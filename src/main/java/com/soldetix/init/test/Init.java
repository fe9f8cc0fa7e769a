/*
 * Static hooks that a host game calls from its activity lifecycle and from its login, logout,
 * purchase and exit points; most lifecycle hooks only log. Login reads a stored user name from
 * GdInit.sharedPreferences and prompts for one if none is stored. It then posts a signed "login"
 * request through HttpHelper, and a RequestHandler turns the reply into a LoginInfoBean for the
 * caller. When the game reports success through onLoginSucc, the name is saved and a floating view
 * is shown; clicking it offers an account switch through GdInit.appLogoutListener. inputUserName
 * and floatView are static, so only one login and one floating view are tracked at a time.
 */
package com.soldetix.init.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.soldetix.init.GdInit;
import com.soldetix.init.bean.LoginInfoBean;
import com.soldetix.init.bean.PurchaseBean;
import com.soldetix.init.bean.ReportingLogBean;
import com.soldetix.init.fragment.WebViewDailogFragment;
import com.soldetix.init.utils.ApiLogUtils;
import com.soldetix.init.utils.CallbackListener;
import com.soldetix.init.utils.HttpHelper;
import com.soldetix.init.utils.LogUtil;
import com.soldetix.init.utils.LoginCallbackListener;
import com.soldetix.init.utils.LogoutCallbackListener;
import com.soldetix.init.utils.Utils;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.json.JSONObject;

public class Init {

    /**
     * Set by gameLogin and persisted by onLoginSucc. If onLoginSucc runs before any gameLogin, the
     * value written is null or a name left from an earlier login.
     */
    private static String inputUserName;

    public static void appCreate(final Context context) {
        LogUtil.i("call Init.appCreate method, context:" + context);
    }

    public static void attachBaseContext(Context context) {
        LogUtil.i("call Init.attachBaseContext method, context:" + context);
    }

    public static void activityCreate(final Activity activity) {
        LogUtil.i("call Init.activityCreate method, activity:" + activity);
    }


    public static void onDestroy(final Activity activity) {
        LogUtil.i("call Init.onDestroy method, activity:" + activity);
    }

    public static void onPause(final Activity activity) {
        LogUtil.i("call Init.onPause method, activity:" + activity);
    }

    public static void onStart(final Activity activity) {
        LogUtil.i("call Init.onStart method, activity:" + activity);
    }

    public static void onRestart(final Activity activity) {
        LogUtil.i("call Init.onRestart method, activity:" + activity);
    }

    public static void onResume(final Activity activity) {
        LogUtil.i("call Init.onResume method, activity:" + activity);
    }

    public static void onStop(final Activity activity) {
        LogUtil.i("call Init.onStop method, activity:" + activity);
    }

    public static boolean onKeyDown(final Activity activity, final int keyCode, final KeyEvent event) {
        LogUtil.i("call Init.onKeyDown method, activity:" + activity + ",keyCode:" + keyCode + ",event:" + event);
        // The back key is consumed (true is returned) and replaced by the exit confirmation, so
        // the host's default back handling never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //退出
            quitTip(activity);
            return true;
        }
        return false;
    }

    public static void onWindowFocusChanged(final Activity activity, final boolean hasFocus) {
        LogUtil.i("call Init.onWindowFocusChanged method, activity:" + activity + ",hasFocus:" + hasFocus);
    }

    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent intent) {
        LogUtil.i("call Init.onActivityResult method, activity:" + activity + ",requestCode:" + requestCode + ",resultCode:" + resultCode + ",intent:" + intent);
    }

    public static void onNewIntent(final Activity activity, final Intent intent) {
        LogUtil.i("call Init.onNewIntent method, activity:" + activity + ",intent:" + intent);
    }

    public static void onConfigurationChanged(final Activity activity, final Configuration configuration) {
        LogUtil.i("call Init.onConfigurationChanged method, configuration:" + configuration);
    }

    public static void onSaveInstanceState(final Activity activity, final Bundle bundle) {
        LogUtil.i("call Init.onSaveInstanceState method, bundle:" + bundle);
    }

    public static void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        LogUtil.i("call Init.onRequestPermissionsResult method, requestCode:" + requestCode + ",permissions:" + permissions + ",grantResults:" + grantResults);
    }


    public static void gamePurchase(final Activity activity, final PurchaseBean bean) {
        LogUtil.i("call Init.gamePurchase method, bean:" + bean.toString());
        //调起支付页面

        WebViewDailogFragment webViewDailogFragment = new WebViewDailogFragment();
        // The payment fragment is added only when GdInit.checkFragmentsFromTag returns true for
        // the same tag that is used in the add below.
        if (GdInit.checkFragmentsFromTag("gdsdk_webview_fragment")) {
            Bundle bundle = new Bundle();
            // Goods and player names pass through Utils.encode before they join the query; amount
            // and order id are appended as they are.
            bundle.putString("webUrl", "https://cpsdk.payhost.example/h5pay.php?amount=" + bean.getAmount() + "&name=" + Utils.encode(bean.getGoodsName()) + "&user=" + Utils.encode(bean.getPlayerName()) + "&order_id=" + bean.getOrderId());
            bundle.putInt("close_show", 1);
            bundle.putInt("no_padding", 1);
            // Width and height are given in dp and converted to pixels by GdInit.dip2px.
            bundle.putInt("webWidth", GdInit.dip2px(300f));
            bundle.putInt("webHeight", GdInit.dip2px(260f));
            webViewDailogFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the add go through even after the activity state was
            // saved, but the transaction may then be lost on restore.
            GdInit.fragmentManager.beginTransaction().add(webViewDailogFragment, "gdsdk_webview_fragment").commitAllowingStateLoss();
        }
    }

    /**
     * The one floating view on screen. showFloatView replaces it; gameLogout and the
     * account-switch dialog hide it but keep the reference.
     */
    private static FloatView floatView;

    public static void onLoginSucc(final Activity activity) {
        LogUtil.i("call Init.onLoginSucc method");
        // The Thread is only used as a Runnable here: run executes on the UI thread and no new
        // thread is started.
        activity.runOnUiThread(new Thread() {
            @Override
            public void run() {
                showFloatView(activity);
                //记录用户名
                GdInit.sharedPreferences.edit().putString("test_user", inputUserName).apply();
            }
        });
    }

    public static void gameLogin(final Activity activity, final LoginCallbackListener loginCallbackListener) {
        LogUtil.i("call Init.gameLogin method, activity:" + activity + ",listener:" + loginCallbackListener);
        //没有记录的用户名时弹出输入框
        String userName = GdInit.sharedPreferences.getString("test_user", "");
        if (TextUtils.isEmpty(userName)) {
            final EditText userEditText = new EditText(activity);
            userEditText.setHint("用户名：(1-2000)" + "kankan，如：" + "9kankan");
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("登录")
                    .setView(userEditText)
                    .setPositiveButton("立即登录", null)
                    .setCancelable(false)
                    .create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // getButton only returns the button once the dialog is shown, which is why the
                    // listener is attached inside OnShowListener.
                    Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String userName = userEditText.getText().toString().trim();
                            long timestamp = new Date().getTime();
                            // sign is the MD5 of gameId, "-", the millisecond timestamp and a
                            // fixed salt; with gameId 12 and time 1000 the hashed text starts
                            // "12-1000". The user name is appended without encoding. The string is
                            // built before the empty check and is discarded when the name is
                            // empty.
                            String requestParams = "&type=4&time=" + timestamp + "&sign=" + md5(GdInit.gameId + "-" + timestamp + "YOUR_SIGN_SALT") + "&user=" + userName;
                            // The name was trimmed, so a name of only spaces is also rejected.
                            if ("".equals(userName)) {
                                Toast.makeText(activity, "请输入用户名", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            inputUserName = userName;
                            executeLoginRequest(activity, requestParams, loginCallbackListener, dialog);
                        }
                    });
                }
            });
            dialog.show();
        } else {
            // With a stored name no dialog is shown, and null is passed because there is nothing
            // to dismiss.
            inputUserName = userName;
            long timestamp = new Date().getTime();
            String requestParams = "&type=4&time=" + timestamp + "&sign=" + md5(GdInit.gameId + "-" + timestamp + "YOUR_SIGN_SALT") + "&user=" + userName;
            executeLoginRequest(activity, requestParams, loginCallbackListener, null);
        }

    }

    /**
     * Posts the "login" action with the query parameters; RequestHandler routes the outcome to
     * this listener. Every retry resends the same requestParams, so the original timestamp and
     * sign are reused. loginDialog may be null.
     */
    private static void executeLoginRequest(final Activity activity, final String requestParams, final LoginCallbackListener loginCallbackListener, final AlertDialog loginDialog) {
        HttpHelper.getInstance().post(new RequestHandler(activity, new CallbackListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Code 1 means success, and then "result" is an object. On any other code,
                    // "result" is read as the message string shown to the user.
                    if (jsonObject.getInt("code") == 1) {
                        JSONObject data = jsonObject.getJSONObject("result");
                        LoginInfoBean loginInfoBean = new LoginInfoBean();
                        // Status 0 with uid, time and token copied over. getInt or getString
                        // throws if a field is missing or has the wrong type, which leads to the
                        // catch and its retry dialog.
                        loginInfoBean.setStatus(0);
                        JSONObject dataJson = new JSONObject();
                        dataJson.put("uid", data.getInt("uid"));
                        dataJson.put("time", data.getInt("time"));
                        dataJson.put("token", data.getString("token"));
                        loginInfoBean.setData(dataJson);
                        loginCallbackListener.callback(loginInfoBean);
                        // The prompt is dismissed only after the callback has returned.
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                    } else {
                        // This dialog only offers dismissal; any prompt dialog stays open, so the
                        // user can edit the name and press login again.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("登录失败!");
                        builder.setMessage(jsonObject.getString("result"));
                        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("登录失败!");
                    builder.setMessage("登录数据异常，请重试!");
                    builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executeLoginRequest(activity, requestParams, loginCallbackListener, loginDialog);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            @Override
            public void onFaild(String errorMsg) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("登录失败!");
                builder.setMessage("网络异常，请检查网络后重试!");
                builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executeLoginRequest(activity, requestParams, loginCallbackListener, loginDialog);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onCannel() {

            }
        }), "login", requestParams);
    }


    public static void gameLogout(final Activity activity, final LogoutCallbackListener listener) {
        LogUtil.i("call Init.gameLogout method, activity:" + activity + ",listener:" + listener);
        //点击注销，用户名清空
        GdInit.sharedPreferences.edit().putString("test_user", "").apply();
        if (floatView != null) {
            floatView.hide();
        }
        listener.callback();
    }

    public static void gameLog(final Activity activity, final ReportingLogBean bean) {
        LogUtil.i("call Init.gameLog method, activity:" + activity + ",bean:" + bean);
    }

    public static void setAppLogoutListener(final Activity activity, final LogoutCallbackListener listener) {
        LogUtil.i("call Init.setAppLogoutListener method, activity:" + activity + ",listener:" + listener);
        // Read when the user confirms an account switch from the floating view; if it is never
        // set, that confirmation does nothing.
        GdInit.appLogoutListener = listener;
    }

    public static void onPurchase(final Activity activity, final int amount) {
        LogUtil.i("call Init.onPurchase method, activity:" + activity + ",amount:" + amount);
        // The returned instance is discarded; reportLogToServer is then called statically.
        ApiLogUtils.getInstance();
        // The report's outcome is only logged and not passed back to the game.
        ApiLogUtils.reportLogToServer("cp.callback.purchase", "amount:" + amount, new CallbackListener() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("call Init.onPurchase.onSuccess method, data:" + result);
            }

            @Override
            public void onFaild(String errorMsg) {
                LogUtil.e("call Init.onPurchase.onFaild method, errorMsg:" + errorMsg);
            }
        });
    }

    public static void appVerified(final Activity activity, final int type) {
        LogUtil.i("call Init.appVerified method, activity:" + activity + ", type:" + type);
    }

    public static void appLogout(final Activity activity) {
        LogUtil.i("call Init.appLogout method, activity:" + activity);
        quitTip(activity);
    }


    /**
     * On confirm, appVerified(activity, 2), which only logs, runs first, and then killProcess ends
     * the process at once without finishing activities. "返回" just closes the dialog.
     */
    private static void quitTip(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("确认退出吗？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        appVerified(activity, 2);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Returns 32 lowercase hex characters; empty or null input returns "" without hashing.
     * getBytes uses the platform default charset.
     */
    private static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // The & 0xff turns the signed byte into 0..255, so -1 gives "ff" rather than
                // "ffffffff"; a single digit such as 0x0a gives "a" and is padded to "0a".
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable.
        return "";
    }


    /**
     * 对外接口
     * 名称：isSupport
     * 说明：返回true表示支持该方法名
     *
     * @param methodName 方法名
     * @return 是否支持
     */

    public static boolean isSupport(String methodName) {
        // Only "openCommunity" is reported as supported; any other name, including null, gives
        // false.
        if ("openCommunity".equals(methodName)) {
            return true;
        }
        return false;
    }

    /**
     * 对外接口
     * 名称：openCommunity
     * 说明：此处仅弹出提示
     *
     * @param activity 入参
     */
    public static void openCommunity(final Activity activity) {
        Toast.makeText(activity, "接入完成后提供母包，发行打包工具分包后展示社区内容!", Toast.LENGTH_LONG).show();
    }


    private static void showFloatView(final Activity activity) {
        // The previous view is hidden before it is replaced, so repeated login successes do not
        // leave old views on screen.
        if (floatView != null) {
            floatView.hide();
        }
        floatView = new FloatView(activity);//自定义类，可以修改
        floatView.show();
        //悬浮窗点击事件
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // floatView is static and may have been replaced since this listener was attached;
                // the check uses the current value.
                if (floatView != null) {
                    new AlertDialog.Builder(activity).setTitle("是否切换账号?").setIcon(android.R.drawable.ic_dialog_info).
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //先判断注销回调是否为空
                                    if (GdInit.appLogoutListener != null) {
                                        GdInit.sharedPreferences.edit().putString("test_user", "").apply();
                                        //游戏内部注销
                                        LogUtil.i("callback logout success to cp");
                                        if (floatView != null) {
                                            floatView.hide();
                                        }
                                        GdInit.appLogoutListener.callback();
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            }
        });
    }

    private static void showTip(final Activity activity, String tips) {
        // The tip text is the dialog title, and the single button only closes it.
        new AlertDialog.Builder(activity)
                .setTitle(tips)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Uses the no-argument Handler constructor, so messages are handled on the thread that created
     * it, and that thread must have a Looper.
     */
    private static class RequestHandler extends Handler {
        private WeakReference<Activity> mActivityWeakReference;
        private CallbackListener mCallbackListener;

        RequestHandler(Activity activity, CallbackListener callbackListener) {
            mActivityWeakReference = new WeakReference<Activity>(activity);
            mCallbackListener = callbackListener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be non-null for every message or this throws before the switch. A what
            // value other than the three below gets no callback.
            String backinfo = msg.obj.toString();
            switch (msg.what) {
                case HttpHelper.RESULT_OK:
                    mCallbackListener.onSuccess(backinfo);
                    break;
                case HttpHelper.RESULT_NETWORK_ERROR:
                    mCallbackListener.onFaild("网络状态出错!" + backinfo);
                    break;
                case HttpHelper.RESULT_HTTP_ERROR:
                    mCallbackListener.onFaild("请求失败!" + backinfo);
                    break;
            }
        }
    }

}
