/*
 * Connects the shared GdInit layer to the Mi game center SDK. appCreate loads MiParams from
 * manifest metadata into the static params field, and every later call reads that field, so
 * appCreate must run first. activityCreate installs crash capture, passes user consent to the SDK,
 * and then starts ads by reflection and push when their flags allow. The SDK login listener stores
 * the account in params and posts a message code to XiaoMiHandler, which builds the result for the
 * caller's listener. Paid order ids are collected in GdInit's shared preferences until onPurchase
 * reports them delivered. Exiting goes through the SDK's exit dialog.
 */
package com.soldetix.init.xiaomi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.soldetix.init.GdInit;
import com.soldetix.init.bean.LoginInfoBean;
import com.soldetix.init.bean.PurchaseBean;
import com.soldetix.init.bean.ReportingLogBean;
import com.soldetix.init.bean.UserInfoBean;
import com.soldetix.init.utils.CrashCatchHandler;
import com.soldetix.init.utils.LogUtil;
import com.soldetix.init.utils.LoginCallbackListener;
import com.soldetix.init.utils.LogoutCallbackListener;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Init {

  /**
   * Only appCreate sets this field, and the other methods dereference it, so calling any of them
   * before appCreate throws NullPointerException.
   */
  protected static MiParams params;
  /**
   * Carries login results from the SDK listener to XiaoMiHandler. The message holds only a code;
   * the account and the listener are read from params.
   */
  private static Handler handler = new XiaoMiHandler();

  public static void appCreate(Context context) {
    params = new MiParams(context);

    LogUtil.i("call Init.appCreate method, " + params.toString());
  }

    //初始化 推送
    private static void initPush(Context context,String xiaoMiAppId,String xiaoMiAppKey){
        // 只在主进程注册推送
        if (shouldInit(context)) {
            // Push registers only when shouldInit confirms this is the main process, while the
            // silent logger below is installed in every process that calls initPush.
            MiPushClient.registerPush(context, xiaoMiAppId, xiaoMiAppKey);
        }

        // 设置一个不输出任何内容的日志器
        Logger.setLogger(context,new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
            }

            @Override
            public void log(String content) {

            }
        });
    }

    /**
     * Scans the running-process list for an entry with this process's pid and the application's
     * main process name; returns false when no entry matches, for example in a process whose name
     * differs from the main one.
     */
    private static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

  public static void activityCreate(Activity activity) {
    LogUtil.i("call Init.activityCreate method");
    // Crash capture is set up first, then the SDK gets consent, and only after that do ads and
    // push start, each using the Mi app id from params.
    CrashCatchHandler.getInstance().init(activity);//崩溃日志收集
      MiCommplatform.getInstance().onUserAgreed(activity);
      //初始化广告
      initAdSdk(activity, params.getMi_appid());
      if (params.isSupportPush()){//是否支持推送
          //初始化推送
          initPush(activity,params.getMi_appid(),params.getMi_appkey());
      }

  }

    //初始化广告
    private static void initAdSdk(Activity activity, String xiaoMiAppId){
        // With isSupportAd false or absent in the metadata, no reflection happens at all.
        if (!(params.isSupportAd())) return;

        // If the ad SDK class is absent from the build, the ClassNotFoundException is printed and
        // activity start continues without ads.
        try {
            //反射 调用 GdAdSdk 里的静态方法 getSdk 获取对象
            Class<?> aClass = Class.forName("com.soldetix.unionsdk.GdAdSdk");
            Method getSdk = aClass.getDeclaredMethod("getSdk");
            // getSdk is static, so it is invoked with a null receiver, and its result is the
            // object that init is then called on.
            Object gdAdSdk = getSdk.invoke(null);

            Class<?> adClass = gdAdSdk.getClass();
            // 获取方法
            Method init = adClass.getDeclaredMethod("init", Activity.class, String.class );

            init.invoke(gdAdSdk, activity, xiaoMiAppId);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


  public static void gameLogin(final Activity activity, final LoginCallbackListener loginCallbackListener) {
    LogUtil.i("call Init.gameLogin method");
    // The listener must be stored before login starts because XiaoMiHandler looks it up in params;
    // a later gameLogin replaces it.
    params.setLoginCallbackListener(loginCallbackListener);
    // 登陆
    MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
      public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
        LogUtil.i("call Init.gameLogin method, code:" + code);
        if (code == 0) {
          // The account has to be saved before the message is posted, since the handler reads uid
          // and session from params rather than from the message.
          params.setAccountInfo(miAccountInfo);
          handler.sendEmptyMessage(Constants.MSG_LOGIN_SUCCESS);
        } else {
          // Code -18006 posts nothing. Any other nonzero code posts MSG_LOGIN_FAILED, which the
          // handler reports to the listener with status 1.
          if (-18006 != code) {
            handler.sendEmptyMessage(Constants.MSG_LOGIN_FAILED);
          }
        }
      }
    });
  }

  public static void gamePurchase(final Activity activity, PurchaseBean purchaseBean) {
    LogUtil.i("call Init.gamePurchase method");
    String price = String.valueOf(purchaseBean.getAmount());
    MiBuyInfo miBuyInfo = new MiBuyInfo();
    miBuyInfo.setCpOrderId(purchaseBean.getOrderId());
    miBuyInfo.setCpUserInfo(purchaseBean.getCallback());
    // The amount goes through String.valueOf and Integer.parseInt, so it must print as a plain
    // integer; otherwise NumberFormatException is thrown here, before the try.
    miBuyInfo.setAmount(Integer.parseInt(price));
    try {
      MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
        @Override
        public void finishPayProcess(int code) {
          LogUtil.i("pay result code:" + code);
          // Only result code 0 records the order; any other code leaves the preferences unchanged.
          if (code == 0) {
            SharedPreferences sharedPreferences = GdInit.sharedPreferences;
            if (null != sharedPreferences) {
              String orderStr = sharedPreferences.getString("gd_order_str", "");
              String newOrderStr;
              if (!TextUtils.isEmpty(orderStr)) {
                // Paid ids build up as one string joined by "_": with "A" stored, paying "B"
                // stores "A_B". An id that itself contains "_" would be split into two ids by
                // onPurchase.
                newOrderStr = orderStr + "_" + purchaseBean.getOrderId();
              } else {
                newOrderStr = purchaseBean.getOrderId();
              }
              sharedPreferences.edit().putString("gd_order_str", newOrderStr).apply();
            }
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Splits the stored string on "_" and reports each piece to the SDK as delivered: "A_B" gives
   * two reports, A then B. An empty string or null preferences reports nothing. activity and
   * orderStatus are not read.
   */
  public static void onPurchase(Activity activity, int orderStatus) {
        // 上报所有已支付成功的订单为已发货，然后清空记录
        SharedPreferences sharedPreferences = GdInit.sharedPreferences;
        if (null != sharedPreferences) {
            String orderStr = sharedPreferences.getString("gd_order_str", "");
            if (!TextUtils.isEmpty(orderStr)) {
                String[] orderStrs = orderStr.split("_");
                if (null != orderStrs && orderStrs.length > 0) {
                    for (String s : orderStrs) {
                        MiReportOrder miReportOrder = new MiReportOrder();
                        miReportOrder.setCpOrderId(s);
                        miReportOrder.setDelivery(true);
                        miReportOrder.setErrMsg("发货成功");
                        MiCommplatform.getInstance().miReportOrder(miReportOrder);
                    }
                    // The string is cleared only after the loop, so the same ids are not reported
                    // again on the next call.
                    sharedPreferences.edit().putString("gd_order_str", "").apply();
                }
            }
        }
  }

  /**
   * On success builds a LoginInfoBean with appId, uid and session. Status is 0, or 1 if building the
   * JSON throws. A failed login is reported with status 1.
   */
  private static class XiaoMiHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == Constants.MSG_LOGIN_SUCCESS) {
        // With no listener stored, the message is dropped and nothing is reported.
        LoginCallbackListener listener = params.getLoginCallbackListener();
        if (listener != null) {
          MiAccountInfo accountInfo = params.getAccountInfo();
          // The account read here is the one stored by the most recent successful login.
          String uid = accountInfo.getUid();
          String sessionId = accountInfo.getSessionId();

          LoginInfoBean loginInfoBean = new LoginInfoBean();
          JSONObject jsonObject = new JSONObject();
          try {
            jsonObject.put("appId", params.getMi_appid());
            jsonObject.put("uid", uid);
            jsonObject.put("session", sessionId);
            loginInfoBean.setStatus(0);
          } catch (JSONException e) {
            e.printStackTrace();
            loginInfoBean.setStatus(1);
          }
          // Data is set even when put throws, and then holds only the keys added before the
          // exception.
          loginInfoBean.setData(jsonObject);
          listener.callback(loginInfoBean);
        }
      } else if (msg.what == Constants.MSG_LOGIN_FAILED) {
        LoginCallbackListener listener = params.getLoginCallbackListener();
        if (listener != null) {
          LoginInfoBean loginInfoBean = new LoginInfoBean();
          // A failure carries status 1 and no data object.
          loginInfoBean.setStatus(1);
          listener.callback(loginInfoBean);
        }
      }

    }

  }

  /**
   * Sends nothing unless GdInit has a user bean with a nonzero uid. The body holds uid, tgid, gid,
   * device id, app id, sdkType 4 and the token. GdInit.infoBean is dereferenced without a null
   * check.
   */
  private static void sendRegTokenToServer(String registerId) {
    LogUtil.i("call Init.sendRegTokenToServer, token:" + registerId);
    UserInfoBean userInfoBean = GdInit.userInfoBean;
    if (null != userInfoBean) {
      int topGameID = GdInit.topGameId;
      int gameID = GdInit.gameId;
      String imeiId = GdInit.infoBean.getImeiId();
      int uid = userInfoBean.getUid();
      if (0 != uid) {
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("uid", uid);
          jsonObject.put("tgid", topGameID);
          jsonObject.put("gid", gameID);
          jsonObject.put("did", imeiId);
          jsonObject.put("appid", Init.params.getMi_appid());
          jsonObject.put("sdkType", 4);
          jsonObject.put("token", registerId);
          // postJson returns at once; the request runs on RequestHelper's pool, so an HTTP failure
          // is only logged there and never reaches this catch.
          RequestHelper.getInstance().postJson(Constants.SEND_PUSH_TOKEN_URL, jsonObject.toString());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static void onLoginSucc(Activity activity) {
    LogUtil.i("call Init.onLoginSucc method");
    // Requires push to be enabled and a non-empty register id, copied from the push client into params.
    if (!params.isSupportPush()) return;
    // The id is read again from the push client on every call and overwrites any earlier value in
    // params.
    params.setRegisterId(MiPushClient.getRegId(activity));
    String token = params.getRegisterId();
    if (!TextUtils.isEmpty(token)) {
      // 给服务器发送 token
      sendRegTokenToServer(token);
    }
  }

  public static void gameLogout(Activity activity, LogoutCallbackListener logoutCallbackListener) {
    LogUtil.i("call Init.gameLogout method");
    // Logout only invokes the given listener synchronously; no SDK call is made, and a null
    // listener throws NullPointerException.
    logoutCallbackListener.callback();
  }

  public static void gameLog(Activity activity, ReportingLogBean reportingLogBean) {
    LogUtil.i("call Init.gameLog method");
  }

  public static void setAppLogoutListener(Activity activity,
                                          final LogoutCallbackListener logoutCallbackListener) {
    LogUtil.i("call Init.setAppLogoutListener method");
    // Stored on GdInit for other code; nothing in this class reads it back.
    GdInit.appLogoutListener = logoutCallbackListener;
  }

  public static void appLogout(Activity activity) {
    LogUtil.i("call Init.appLogout method");
    quitTip(activity);
  }

  public static boolean onKeyDown(final Activity activity, int keyCode, KeyEvent event) {
    LogUtil.i("call Init.onKeyDown method");
    // The back key is consumed (true) and opens the exit dialog; other keys return false so the
    // activity handles them as usual.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      quitTip(activity);
      return true;
    }
    return false;
  }

  /*******************************************************************************
   * description: 退出游戏提示
   *******************************************************************************/
  private static void quitTip(final Activity activity) {
    LogUtil.i("call Init.quitTip method");
    MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
      public void onExit(int code) {
        // Only code 10001 ends the game: the activity finishes, the VM exits and the process is
        // killed. Any other code leaves the game running.
        if (code == 10001) {
          activity.finish();
          System.exit(0);
          android.os.Process.killProcess(android.os.Process.myPid());
        }
      }
    });
  }

  public static void onDestroy(Activity activity) {
    LogUtil.i("call Init.onDestroy method");
    onAdDestroy(activity);
  }

    /**
     * Mirrors initAdSdk but calls onDestroy(Activity) on the ad SDK object. It has the same
     * isSupportAd gate and prints the same exceptions.
     */
    private static void onAdDestroy(Activity activity){

        if (!(params.isSupportAd())) return;

        try {
            Class<?> aClass = Class.forName("com.soldetix.unionsdk.GdAdSdk");
            Method getSdk = aClass.getDeclaredMethod("getSdk");
            Object gdAdSdk = getSdk.invoke(null);

            Class<?> adClass = gdAdSdk.getClass();
            // 获取方法
            Method onDestroy = adClass.getDeclaredMethod("onDestroy", Activity.class );

            onDestroy.invoke(gdAdSdk, activity);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
