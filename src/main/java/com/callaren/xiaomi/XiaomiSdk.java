/*
 * Connects the shared SdkApi interface to Xiaomi's game center SDK for init, login, real-name
 * checks, payment and the exit dialog. applicationOnCreate must run before loginWithUI, because it
 * stores the app id that the login check sends. loginWithUI runs Xiaomi's login, then sends the
 * uid, session and app id to a server check through GdChannelCheckLoginModel. When that check
 * passes, the user info goes to the caller, and Xiaomi's real-name verification may follow. pay
 * copies a PurchaseBean into MiBuyInfo and turns Xiaomi's result codes into callback results. The
 * login and pay flows share the fields act and mLoginCallback.
 */
package com.callaren.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.soldetix.common.api.SdkApi;
import com.soldetix.common.entity.PurchaseBean;
import com.soldetix.common.entity.ReportingLogBean;
import com.soldetix.common.entity.UserInfoBean;
import com.soldetix.common.entity.callback.GdCallback;
import com.soldetix.common.entity.callback.GdError;
import com.soldetix.common.entity.callback.UiThreadCallback;
import com.soldetix.common.entity.request.RequestCheckLoginData;
import com.soldetix.common.entity.response.ResponseChannelCheckLoginData;
import com.soldetix.common.model.GdChannelCheckLoginModel;
import com.soldetix.common.utils.GdCommonLogger;
import com.callaren.xiaomi.utils.MetadataHelper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiSdk implements SdkApi {

    /**
     * Set by realNameVerify to true when the server's "adult" field is anything other than "409",
     * in which case Xiaomi verification is skipped; no other shown code reads it.
     */
    private boolean isRealNameVerify = false;

    private GdCallback<Void> mInitCallback;
    private GdCallback<UserInfoBean> mLoginCallback;
    /**
     * Holds the activity from the latest init or loginWithUI call; the login check, realNameVerify
     * and the pay-in-progress toast all use it.
     */
    private Activity act;
    public static MiAppInfo appInfo;
    /**
     * Filled only by applicationOnCreate from manifest metadata; it stays null if that hook has
     * not run before loginWithUI.
     */
    private String mXiaomiAppId;

    @Override
    public void init(final Activity activity, GdCallback<Void> callback) {
        this.act = activity;
        this.mInitCallback = callback;
        MiCommplatform.getInstance().onUserAgreed(activity);
        this.mInitCallback.onSuccess(null);
    }

    @Override
    public void loginWithUI(final Activity activity, GdCallback<UserInfoBean> callback) {
        this.act = activity;
        this.mLoginCallback = callback;
        MiCommplatform.getInstance().miLogin(act, new OnLoginProcessListener() {
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                switch (code) {
                    case 0: // 登录成功
                        // Code 0: the uid, session and app id are packed into JSON and sent to the
                        // server check. executeTask runs that check and answers through onSuccess
                        // or onFail below.
                        String uid = accountInfo.getUid();
                        String sessionId = accountInfo.getSessionId();
                        JSONObject jsonData = new JSONObject();
                        try {
                            jsonData.put("appId",mXiaomiAppId);
                            jsonData.put("session", sessionId);
                            jsonData.put("uid", uid);
                            RequestCheckLoginData requestCheckLoginData = new RequestCheckLoginData(act,
                                    jsonData);
                            new GdChannelCheckLoginModel(requestCheckLoginData, new UiThreadCallback<ResponseChannelCheckLoginData>(){
                                @Override
                                public void onSuccess(ResponseChannelCheckLoginData result) {
                                    // Only a server code of 1 counts as a pass; any other code
                                    // fails with -1 and the server's result text.
                                    if (result.getCode() == 1) {
                                        GdCommonLogger.d("小米渠道登录校验成功");
                                        mLoginCallback.onSuccess(result.getUserInfoBean());

                                        // Runs after onSuccess, so the caller already has the user
                                        // info even if a verification screen follows.
                                        realNameVerify(result.getJsonData());

                                    } else {
                                        GdCommonLogger.e("小米渠道登录校验失败："+result.getResult());
                                        mLoginCallback.onFail(new GdError(-1, result.getResult()));
                                    }
                                }

                                @Override
                                public void onFail(GdError error) {
                                    mLoginCallback.onFail(error);
                                }
                            }).executeTask();
                        } catch ( JSONException e ) {
                            e.printStackTrace();
                        }
                        break;
                    // Only shows a toast; mLoginCallback is not called for this attempt.
                    case -18006: // 登录操作正在进行中
                        Toast.makeText(act, "正在登录中，请勿重复操作", Toast.LENGTH_SHORT).show();
                        break;

                    case -12: // 取消登录
                        mLoginCallback.onFail(new GdError(-1,"取消登录"));
                        break;

                    case -102: // 登录失败
                        mLoginCallback.onFail(new GdError(-1,"登录失败"));
                        break;

                    // Any code not listed above is handled the same way as -102.
                    default: // 登录失败
                        mLoginCallback.onFail(new GdError(-1,"登录失败"));
                        break;
                }
            }
        });
    }

    /**
     * optString returns "" for a missing "adult" field, so a missing field counts as not "409" and
     * the method returns early. Only an exact "409" opens Xiaomi's verification, and its outcome
     * is only logged; it never reaches the login caller.
     */
    private void realNameVerify(JSONObject jsonData) {
        isRealNameVerify = !(jsonData.optString("adult").equals("409"));
        if (isRealNameVerify) {
            return;
        }
        MiCommplatform.getInstance().realNameVerify(act,
                new OnRealNameVerifyProcessListener() {
                    @Override
                    public void onSuccess() {
                        GdCommonLogger.d("实名认证成功");
                    }
                    @Override
                    public void onFailure() {
                        GdCommonLogger.d("实名认证失败");
                    }
                    @Override
                    public void closeProgress() {
                    }
                });
    }

    @Override
    public void logOut(final Activity activity, GdCallback<Void> callback) {
        // Reports success at once, without calling the Xiaomi SDK.
        callback.onSuccess(null);
    }

    @Override
    public void pay(final Activity activity, final PurchaseBean purchaseBean, final GdCallback<Void> mrCallback) {

        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(purchaseBean.getFxOrderId());

        miBuyInfo.setCpUserInfo(purchaseBean.getCallback());

        miBuyInfo.setAmount(purchaseBean.getAmount());

        Bundle extraInfo = new Bundle();
        extraInfo.putString("vip", purchaseBean.getVipLevel()); //用户VIP等级
        extraInfo.putString("lv", purchaseBean.getLevel()); //用户LEVEL等级
        extraInfo.putString("roleName", purchaseBean.getPlayerName()); //用户当前角色名称
        extraInfo.putString("roleId", purchaseBean.getPlayerId()); //用户当前角色ID
        extraInfo.putString("serverName", purchaseBean.getServerId()); //用户服务器名
        miBuyInfo.setExtraInfo(extraInfo);

        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                // 0 reports success; -18006 only shows a toast and calls no callback; every other
                // code, including -18004 and -18003, fails with -1.
                switch (code) {
                    case 0:// 购买成功
                        mrCallback.onSuccess(null);
                        break;
                    case -18006:// 支付操作正在进行中
                        Toast.makeText(act, "正在支付中，请勿重复操作", Toast.LENGTH_SHORT).show();
                        break;

                    case -18004:// 取消支付
                        mrCallback.onFail(new GdError(-1,"取消支付"));
                        break;
                    case -18003:// 支付失败
                        mrCallback.onFail(new GdError(-1,"购买失败"));
                        break;

                    default:
                        mrCallback.onFail(new GdError(-1,"购买失败"));
                        break;
                }

            }
        });
    }

    @Override
    public void showExitGameDialog(Activity activity) {
        // Any code other than 10001 returns without action, so the game keeps running.
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {

            @Override
            public void onExit(int code) {
                // 10001: the user confirmed leaving the game
                if (code == 10001) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    @Override
    public boolean hasExitGameDialog() {
        // Always true, since showExitGameDialog shows Xiaomi's own exit dialog.
        return true;
    }

    @Override
    public void applicationOnCreate(Context context) {
        // Must run before loginWithUI, which sends this value as "appId".
        mXiaomiAppId = MetadataHelper.getXiaomiAppid(context);
    }


    /**
     * This hook and all the lifecycle hooks below do nothing for this channel.
     */
    @Override
    public void attachBaseContext(Context context) {

    }

    @Override
    public void gameLog(Context context, ReportingLogBean reportingLogBean) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {


    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }


}
