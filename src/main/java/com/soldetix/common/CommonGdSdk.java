/*
 * A singleton front for the game SDK that forwards every call to a platform SdkApi implementation.
 * The implementation is chosen from the app metadata, resolved to a class name through assets,
 * created by reflection and cached per platform. init checks permissions, then sends an activation
 * report and starts platform init, whose callback records initStatus. loginWithUI runs only after
 * init succeeded. The user it gets, or one from a switch-account callback, is kept in mUserInfo.
 * pay and gameLog read that user: pay places a server order before the platform pays, and gameLog
 * uploads the log before forwarding it.
 */
package com.soldetix.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.soldetix.common.api.SdkApi;
import com.soldetix.common.dialog.GdPermissionDialog;
import com.soldetix.common.entity.PurchaseBean;
import com.soldetix.common.entity.ReportingLogBean;
import com.soldetix.common.entity.UserInfoBean;
import com.soldetix.common.entity.callback.GdCallback;
import com.soldetix.common.entity.callback.GdError;
import com.soldetix.common.entity.callback.MrPermsCallback;
import com.soldetix.common.entity.callback.UiThreadCallback;
import com.soldetix.common.entity.request.RequestGameLogData;
import com.soldetix.common.entity.request.RequestInitData;
import com.soldetix.common.entity.request.RequestPlaceOrderData;
import com.soldetix.common.entity.response.ResponseGameLogData;
import com.soldetix.common.entity.response.ResponseInitData;
import com.soldetix.common.entity.response.ResponsePlaceOrderData;
import com.soldetix.common.handler.DataCacheHandler;
import com.soldetix.common.model.SoldeTixLogModel;
import com.soldetix.common.model.GdInitModel;
import com.soldetix.common.model.GdPlaceOrderModel;
import com.soldetix.common.utils.AssetsUtil;
import com.soldetix.common.utils.GdAppUtil;
import com.soldetix.common.utils.GdCommonLogger;
import com.soldetix.common.utils.IsFastClickUtil;
import com.soldetix.common.utils.MetadataHelper;
import com.soldetix.common.utils.PermissionGuidanceUtil;
import com.soldetix.common.utils.SharedPreferencesUtil;
import com.soldetix.common.utils.oaid.ImeiOaidProviderHelper;
import com.soldetix.common.utils.permissions.XXPermissions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 游戏SDK统一开放接口对象
 */
public class CommonGdSdk {
    /**
     * Created on the first getInstance call; the constructor is private, so getInstance is the
     * only way to obtain the object.
     */
    private static CommonGdSdk SINGLETON;
    /**
     * Null until a login or a switch-account success stores a user. pay passes it into the order
     * request, and gameLog refuses to run unless it holds a uid above zero.
     */
    private UserInfoBean mUserInfo;

    /**
     * Changed only by CommonInitCallback, so it stays UN_INIT both before init is called and while
     * platform init has not answered yet.
     */
    private InitStatus initStatus = InitStatus.UN_INIT;
    /**
     * Keyed by platform name and filled only with implementations that were created successfully,
     * so a failed lookup is tried again on the next call.
     */
    private Map<String, SdkApi> apiMap = new HashMap<>();

    private CommonGdSdk() {
    }

    /**
     * 获取单例对象，不可能为null
     *
     * @return CommonGdSdk实例
     */
    public static CommonGdSdk getInstance() {
        // The outer check avoids taking the lock once the instance exists. The inner check stops a
        // second thread that also passed the outer check from creating another instance.
        if (SINGLETON == null) {
            synchronized (CommonGdSdk.class) {
                if (SINGLETON == null) {
                    SINGLETON = new CommonGdSdk();
                }
            }
        }
        return SINGLETON;
    }
//----------------------------Init初始化--------------------------------

    /**
     * 游戏 【Application.onCreate(Context)】 中调用
     * @param context 上下文
     */
    public void applicationOnCreate(Context context) {
        String processName = GdAppUtil.getCurrentProcessName(context);
        // A null process name counts as the main process. Any other process skips logger, cache
        // and OAID setup and never reaches the platform applicationOnCreate.
        if (processName == null || processName.equals(context.getPackageName())) {
            // 仅在主进程中执行

            //log日志组件初始化
            GdCommonLogger.init(context);
            // 初始化本地数据缓存
            DataCacheHandler.init(context);

            // oaid初始化
            ImeiOaidProviderHelper.init(context);

            // These run after the logger, cache and OAID helpers are initialised. If the platform
            // class cannot be resolved, api is null and this call throws NullPointerException.
            SdkApi api = getSdkApi(context);
            api.applicationOnCreate(context);
        }
    }

    /**
     * 游戏 【Application.attachBaseContext(Context base)】 中调用
     *
     * @param context context
     */
    public  void attachBaseContext(Context context) {
        // Unlike applicationOnCreate, this has no main-process check, so it forwards in every
        // process that calls it.
        SdkApi api = getSdkApi(context);
        api.attachBaseContext(context);
    }


//------------------------------游戏生命流程方法---------------------------------

    /**
     * 游戏初始化接口
     *
     * @param act act
     * @param callback 初始化回调
     *                 onSuccess(Void result)初始化成功回调对象  若无特殊指定 result为null
     *                 onFail(GdError error)初始化失败回调对象，原因由GdError携带
     */
    public void init(final Activity act, GdCallback<Void> callback) {
        // 检查必要权限
        boolean hasPermission = XXPermissions.isHasPermission(act,
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        // Both storage write and phone-state permissions must already be held to skip the dialog;
        // if either is missing, the dialog path is taken.
        if (hasPermission) {
            commonInit(act, callback);
        } else {
            // The callback is stored on the dialog class before the dialog is shown, so the dialog
            // can report the outcome. A grant continues into commonInit, and a refusal goes
            // straight to the caller's onFail.
            GdPermissionDialog.setPermissionHandleCallback(new GdCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    commonInit(act, callback);
                }

                @Override
                public void onFail(GdError error) {
                    callback.onFail(error);
                }
            });
            GdPermissionDialog dialog = new GdPermissionDialog();
            dialog.show(act.getFragmentManager(), "GdDialogFragment");
        }
    }

    /**
     * Init初始化接口， 当需要的权限被授予、或本身已被授予后被调用
     */
    private void commonInit(final Activity act, GdCallback<Void> callback) {
        //SDK激活上报
        RequestInitData data = new RequestInitData(act);
        // The activation report is independent of the init result. Only code 1 sets the active
        // flag, other codes are ignored, and a failure is only logged. None of these outcomes
        // reaches the caller's callback.
        GdInitModel initModel = new GdInitModel(data, new GdCallback<ResponseInitData>() {
            @Override
            public void onSuccess(ResponseInitData result) {
                if (result.getCode() == 1) {
                    GdCommonLogger.d("激活上报成功");
                    SharedPreferencesUtil.setActiveFlag(act);
                }
            }

            @Override
            public void onFail(GdError error) {
                GdCommonLogger.e("激活上报失败");
            }
        });
        initModel.executeTask();

        SdkApi api = getSdkApi(act);

        // The wrapper records INIT_SUCCESS or INIT_FAILURE before the caller hears the result, and
        // loginWithUI depends on that status.
        api.init(act, new CommonInitCallback(callback));
        GdCommonLogger.d("CommonGdSdk init() is called");

    }

    /**
     * 携带UI 登录接口
     *
     * @param act act
     * @param callback 登录回调
     *                onSuccess(UserInfoBean result) 用户信息封装对象
     *                onFail(GdError error)           登录失败原因由GdError携带
     */
    public void loginWithUI(final Activity act, final GdCallback<UserInfoBean> callback) {
        // 防止快速点击
        if (IsFastClickUtil.isFastClick(400L)) {
            // When isFastClick(400L) reports true, the call is dropped and the caller receives
            // neither onSuccess nor onFail.
            return;
        }
        if (initStatus == InitStatus.INIT_SUCCESS) {
            // The platform login is started on the UI thread of the given activity, whatever
            // thread called this method.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkApi api = getSdkApi(act);
                    api.loginWithUI(act, new GdCallback<UserInfoBean>() {
                        @Override
                        public void onSuccess(UserInfoBean result) {
                            // The user is stored before the caller is notified, so pay or gameLog
                            // called from inside onSuccess already see it.
                            mUserInfo = result;
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onFail(GdError error) {
                            callback.onFail(error);
                        }
                    });
                    GdCommonLogger.d("CommonGdSdk loginWithUI() is called");
                }
            });
        } else if (initStatus == InitStatus.INIT_FAILURE) {
            // After a failed init, the user gets a blocking dialog and the caller gets error code
            // -1.
            String msg = "初始化失败，不能调用登录";
            showDialog(act, msg);
            GdCommonLogger.d(msg);
            callback.onFail(new GdError(-1, "初始化失败,不能调用登录"));
        } else {
            // This branch covers UN_INIT, meaning init was never called or has not finished. It
            // also reports code -1, but unlike the failure branch it writes no log line.
            String msg = "未调用初始化或初始化初始化未完成，不能调用登录";
            showDialog(act, msg);
            callback.onFail(new GdError(-1, "未调用初始化,不能调用登录"));
        }
    }

    /**
     * 显示系统弹框.
     *
     * @param msg 提示
     */
    private void showDialog(Activity activity, String msg) {
        // The dialog cannot be cancelled and has no buttons set here, so it only shows the
        // message.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.create().show();
    }

    /**
     * 游戏登出接口
     *
     * @param callback 登出回调
     *                onSuccess() 登出成功
     *                onFail(GdError error)  登出失败原因由GdError携带
     */
    public void logOut(Activity activity, GdCallback<Void> callback) {
        // Forwards straight to the platform; mUserInfo is not cleared here.
        SdkApi api = getSdkApi(activity);
        api.logOut(activity, callback);

        GdCommonLogger.d("CommonGdSdk logOut() is called");
    }

    /**
     * 注册游戏退出登录回调
     *
     * @param callback 退出登录回调
     *                 onSuccess() 退出登录完成
     *                 onFail(GdError errMsg) 退出登录失败原因由GdError携带
     */
    public void registerSdkLogout(Context context, GdCallback<Void> callback) {
        GdCommonLogger.d("setLogoutListener() is called");
        // Stored as given in a static field of DataCacheHandler, with no wrapper. A later
        // registration replaces an earlier one.
        DataCacheHandler.sdkLogoutListener = callback;
    }

    /**
     * 注册账号切换回调
     *
     * @param callback 切换账号回调
     *                 onSuccess(UserInfoBean userInfo) 切换账号成功，返回用户数据
     *                 onFail(GdError error) 切换账号失败，返回描述
     */
    public void registerSwitchAccount(Context context, GdCallback<UserInfoBean> callback) {
        GdCommonLogger.d("setSwitchAccLister() is called");
        // Wrapped so that a successful switch replaces mUserInfo before the game's callback runs.
        DataCacheHandler.sdkSwitchAccListener = new CommonSwitchAccCallback(callback);
    }

    /**
     * 调用支付接口
     *
     * @param purchaseBean 支付实体类,PurchaseBean对象，支付时需要的参数对象
     * @param callback     支付结果回调对象，onSuccess:支付成功回调，onFail:支付失败回调
     */
    public void pay(final Activity act, final PurchaseBean purchaseBean, final GdCallback<Void> callback) {

        GdCommonLogger.e(purchaseBean.toString());
        // The order request carries the current mUserInfo, which is still null if no login or
        // switch has succeeded yet.
        RequestPlaceOrderData data = new RequestPlaceOrderData(act, purchaseBean, mUserInfo);
        GdPlaceOrderModel placeOrderModel = new GdPlaceOrderModel(data, new UiThreadCallback<ResponsePlaceOrderData>() {
            @Override
            public void onSuccess(ResponsePlaceOrderData result) {
                int code = result.getCode();
                // Only code 1 continues to the platform pay. Any other code ends the flow here,
                // and the game's callback is not called.
                if (code == 1) {
                    // 获取api
                    SdkApi api = getSdkApi(act);

                    // 调用游戏平台支付接口
                    String orderCallback = result.getResult().optString("callback", "");
                    // Both the callback value and order_id default to an empty string when missing
                    // from the server result. They are written into purchaseBean so the platform
                    // pay receives the server order data.
                    String fxOrderId = result.getResult().optString("order_id", "");
                    purchaseBean.setCallback(orderCallback);
                    purchaseBean.setFxOrderId(fxOrderId);
                    api.pay(act, purchaseBean, callback);
                    GdCommonLogger.d("CommonGdSdk pay() is called");
                }
            }

            @Override
            public void onFail(GdError error) {
                // A failed order request goes to the caller's onFail, and the platform pay is
                // never invoked.
                callback.onFail(error);
            }
        });
        placeOrderModel.executeTask();


    }

    /**
     * 游戏日志上传接口
     *
     * @param bean 游戏日志对象
     */
    public void gameLog(final Context context, final ReportingLogBean bean) {
        GdCommonLogger.d("CommonGdSdk gameLog() is called");
        // Without a stored user whose uid is above zero, nothing is uploaded and the platform
        // gameLog is skipped as well.
        if (mUserInfo == null || mUserInfo.getUid() <= 0) {
            GdCommonLogger.e("userInfo is empty");
            return;
        }

        GdCommonLogger.e(bean.toString());

        // The uid is sent as its decimal string, for example 1024 becomes "1024".
        RequestGameLogData data = new RequestGameLogData(context,
                String.valueOf(mUserInfo.getUid()), bean);
        SoldeTixLogModel gameLogModel = new SoldeTixLogModel(data, new GdCallback<ResponseGameLogData>() {
            @Override
            public void onSuccess(ResponseGameLogData result) {
                GdCommonLogger.d("gamelog upload success,type = " + bean.getType());
            }

            @Override
            public void onFail(GdError error) {
                GdCommonLogger.d("gamelog upload failure,type = " + bean.getType());
            }
        });
        gameLogModel.executeTask();

        // The platform gets the same bean right after the upload is started, without waiting for
        // the upload result.
        SdkApi api = getSdkApi(context);
        api.gameLog(context, bean);
    }

//-------------------------------生命游戏流程接管接口---------------------------------

    /**
     * onCreate(Activity act) act != null
     */
    public void onCreate(Activity activity) {
        // This and the following lifecycle methods share one pattern: resolve the platform api
        // (cached after the first success), forward the event, then log.
        SdkApi api = getSdkApi(activity);
        api.onCreate(activity);
        GdCommonLogger.d("CommonGdSdk onCreate() is called");
    }

    /**
     * onStart(Activity act) act != null
     */
    public void onStart(Activity activity) {
        SdkApi api = getSdkApi(activity);
        api.onStart(activity);
        GdCommonLogger.d("CommonGdSdk onStart() is called");
    }

    /**
     * onRestart(Activity act)  act != null
     */
    public void onRestart(Activity activity) {

        SdkApi api = getSdkApi(activity);
        api.onRestart(activity);
        GdCommonLogger.d("CommonGdSdk onRestart() is called");
    }

    /**
     * onResume(Activity act) act != null
     */
    public void onResume(Activity activity) {

        SdkApi api = getSdkApi(activity);
        api.onResume(activity);
        GdCommonLogger.d("CommonGdSdk onResume() is called");
    }

    /**
     * onPause(Activity act)  act != null
     */
    public void onPause(Activity activity) {
        SdkApi api = getSdkApi(activity);
        api.onPause(activity);
        GdCommonLogger.d("CommonGdSdk onPause() is called");
    }

    /**
     * onStop(Activity act)  act != null
     */
    public void onStop(Activity activity) {
        SdkApi api = getSdkApi(activity);
        api.onStop(activity);
        GdCommonLogger.d("CommonGdSdk onStop() is called");
    }

    /**
     * onDestroy(Activity act)  act != null
     */
    public void onDestroy(Activity activity) {
        SdkApi api = getSdkApi(activity);
        api.onDestroy(activity);
        GdCommonLogger.d("CommonGdSdk onDestroy() is called");
    }

    /**
     * onActivityResult(Activity act, int requestCode, int resultCode, Intent data)  act != null
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        SdkApi api = getSdkApi(activity);
        api.onActivityResult(activity, requestCode, resultCode, data);
        GdCommonLogger.d("CommonGdSdk onActivityResult() is called");
    }

    /**
     * onNewIntent(Activity act, Intent intent )  act != null
     */
    public void onNewIntent(Activity activity, Intent intent) {

        SdkApi api = getSdkApi(activity);
        api.onNewIntent(activity, intent);
        GdCommonLogger.d("CommonGdSdk onNewIntent() is called");
    }

    /**
     * onConfigurationChanged(Activity act, Configuration newConfig)  act != null
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        SdkApi api = getSdkApi(activity);
        api.onConfigurationChanged(activity, newConfig);
        GdCommonLogger.d("CommonGdSdk onConfigurationChanged() is called");
    }

    /**
     * Forwards the permission result unchanged to the platform implementation.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        SdkApi api = getSdkApi(activity);
        api.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        GdCommonLogger.d("CommonGdSdk onRequestPermissionsResult() is called");
    }

    /**
     * Forwards the focus change and logs the hasFocus value.
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        SdkApi api = getSdkApi(activity);
        api.onWindowFocusChanged(activity, hasFocus);
        GdCommonLogger.d("CommonGdSdk onWindowFocusChanged() is called. hasFocus=" + hasFocus);
    }

    /**
     * Forwards the save-state bundle so the platform implementation can write to outState.
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        SdkApi api = getSdkApi(activity);
        api.onSaveInstanceState(activity, outState);
        GdCommonLogger.d("CommonGdSdk onSaveInstanceState() is called.");
    }

    /**
     * Returns the platform's own answer, so the game can decide whether to show its own exit
     * prompt or call showExitGameDialog.
     */
    public boolean hasExitGameDialog(Activity activity) {
        SdkApi api = getSdkApi(activity);
        boolean hasDialog = api.hasExitGameDialog();
        GdCommonLogger.d("CommonGdSdk hasExitGameDialog() is called. hasExitGameDialog=" + hasDialog);
        return hasDialog;
    }

    /**
     * Forwards to the platform implementation to show its exit dialog.
     */
    public void showExitGameDialog(Activity activity) {
        SdkApi api = getSdkApi(activity);
        api.showExitGameDialog(activity);
        GdCommonLogger.d("CommonGdSdk showExitGameDialog() is called.");
    }


    /**
     * 申请权限
     */
    public void requestPermissions(Activity activity, String[] perms, MrPermsCallback callback) {
        // On the old permission system nothing is requested, and a non-null callback is told to
        // proceed at once.
        if (XXPermissions.isOldPermissionSystem(activity)) {
            if (callback != null) {
                callback.onPermissions();
            }
        } else {
            String[] permissions = initPerms(perms);
            // If the request throws, the message is logged and the callback still runs, so the
            // caller continues.
            try {
                PermissionGuidanceUtil.request(activity, permissions, callback);
            } catch(Exception ex) {
                GdCommonLogger.d(ex.getMessage());
                callback.onPermissions();
            }
        }
        GdCommonLogger.d("CommonGdSdk requestPermissions() is called.");
    }

    private String[] initPerms(String[] perms) {
        // Merges the SDK's necessary permissions with the caller's list and drops duplicates.
        // Necessary {A, B} plus requested {B, C} gives {A, B, C} in no fixed order. A null or
        // empty list yields only the necessary ones.
        Set<String> allPerms = new HashSet<>(Arrays.asList(XXPermissions.necessaryPerms));
        if (perms != null && perms.length > 0) {
            allPerms.addAll(Arrays.asList(perms));
        }
        return allPerms.toArray(new String[allPerms.size()]);
    }

    /**
     * 获取渠道sdk.
     *
     * @param context 上下文
     */
    private SdkApi getSdkApi(Context context) {
        String platform = MetadataHelper.getGdLoginPlatform(context);
        // A missing or empty platform entry in the metadata selects the "common" implementation.
        return getGameSdkApi(context, TextUtils.isEmpty(platform) ? "common" : platform);
    }

    /**
     * 获取实现api
     *
     * @param context  上下文
     */
    private SdkApi getGameSdkApi(Context context, String platform) {
        // On a cache miss, the asset mapping supplies a class name, which is created through its
        // public no-argument constructor. An empty name or any exception leaves api null, and null
        // is returned without being cached.
        SdkApi api = apiMap.get(platform);
        if (api == null) {
            try {

                String className = AssetsUtil.getPlatformClassname(context, platform);
                Log.d(platform, className);
                if (!TextUtils.isEmpty(className)) {
                    api = (SdkApi) Class.forName(className).newInstance();
                    apiMap.put(platform, api);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return api;
    }

    //---------------------------------------------------------------------------------------
    //---------------------------回调实现类

    /**
     * 初始化回调
     */
    class CommonInitCallback implements GdCallback<Void> {
        /**
         * Wraps the caller's init callback; as an inner class it writes the enclosing instance's
         * initStatus.
         */
        private final GdCallback<Void> callback;

        CommonInitCallback(GdCallback<Void> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Void result) {
            // Set before forwarding, so a login started from the game's onSuccess already sees
            // INIT_SUCCESS.
            initStatus = InitStatus.INIT_SUCCESS;
            callback.onSuccess(result);
        }

        @Override
        public void onFail(GdError error) {
            initStatus = InitStatus.INIT_FAILURE;
            callback.onFail(error);
        }
    }


    //切换账号回调
    public class CommonSwitchAccCallback implements GdCallback<UserInfoBean> {

        /**
         * Public so it can be created outside this class. A failed switch leaves the previously
         * stored user unchanged.
         */
        private final GdCallback<UserInfoBean> callback;

        public CommonSwitchAccCallback(GdCallback<UserInfoBean> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(UserInfoBean result) {
            mUserInfo = result;
            callback.onSuccess(result);
        }

        @Override
        public void onFail(GdError error) {
            callback.onFail(error);
        }
    }

    /**
     * UN_INIT is the initial value, and loginWithUI refuses to run in both UN_INIT and
     * INIT_FAILURE.
     */
    enum InitStatus {
        UN_INIT,
        INIT_SUCCESS,
        INIT_FAILURE,
    }
}
