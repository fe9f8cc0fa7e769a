/*
 * Runs the init layer's xiaomi channel as one printing Robolectric test under
 * ExampleGdApplication.Xiaomi. After InitStart, it reads what activityCreate left in
 * MiCommplatform, GdAdSdk and MiPushClient. It then logs in, checks the push token posted to
 * StubBackend, buys through Mi pay and checks the stored-order string, declines the exit dialog,
 * logs out, and finally destroys the activity to see the ad module end.
 */
package com.soldetix.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;

import com.soldetix.init.GdActivity;
import com.soldetix.init.GdInit;
import com.soldetix.init.bean.PurchaseBean;
import com.soldetix.init.bean.UserInfoBean;
import com.soldetix.init.utils.LogoutCallbackListener;
import com.soldetix.init.utils.UserCallbackListener;
import com.soldetix.stub.StubBackend;
import com.soldetix.unionsdk.GdAdSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Start of the init layer through its `xiaomi` channel: the channel's SplashActivity under
 * GdApplication with channelName xiaomi (ExampleGdApplication.Xiaomi), then the example game
 * screen calling GdInit, each call in order, printing what each call returned and what showed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGdApplication.Xiaomi.class)
public class InitXiaomiLaunch {

    private static final String TAG = "init xiaomi";

    static void print(String line) {
        InitStart.print(TAG, line);
    }

    @Test
    public void run() {
        StubBackend backend = StubBackend.start();
        // The same MiCommplatform singleton the SDK calls, read here for its consent, pay and
        // reported-order counters.
        MiCommplatform mi = MiCommplatform.getInstance();
        ActivityController<GameActivity> controller = InitStart.start(com.soldetix.init.xiaomi.SplashActivity.class, TAG);
        Activity game = controller.get();
        print("activityCreate: consent passed to Mi=" + mi.isUserAgreed() + ", ad module started="
                + GdAdSdk.getSdk().isStarted() + " (app id " + GdAdSdk.getSdk().getAppId() + "), push registration id "
                + MiPushClient.getRegId(game));

        final Screen.Result<UserInfoBean> user = new Screen.Result<>();
        GdInit.gameLogin(game, new UserCallbackListener() {
            @Override
            public void callback(UserInfoBean bean) {
                user.set(bean);
            }
        });
        // The second await returns at once, because the value is already set.
        print("gameLogin: Mi login, backend check -> uid=" + user.await().getUid() + " uname=" + user.await().getUname());
        Screen.settle(1000);
        // settle gives the post made after login time to reach StubBackend before pushTokens is
        // printed.
        print("push token posted after login: " + backend.pushTokens);
        InitTestChannelLaunch.later();

        PurchaseBean bean = Screen.purchase(new PurchaseBean());
        GdInit.gamePurchase(game, bean);
        Screen.settle(1000);
        print("gamePurchase: order " + bean.getOrderId() + " to Mi pay (" + mi.getLastBuyInfo().getCpOrderId()
                + "), unpaid: stored orders '" + GdInit.sharedPreferences.getString("gd_order_str", "") + "'");
        GdInit.onPurchase(game, 6);
        print("  onPurchase: no stored order, reported to Mi " + mi.getReportedOrders().size() + " orders");

        print("back key consumed=" + GdActivity.onKeyDown(game, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                + ", dialog: " + Screen.alertText());
        Screen.click(AlertDialog.BUTTON_NEGATIVE);
        // After the negative button, isFinishing shows whether the back key ended the game.
        print("  stayed: game finishing=" + game.isFinishing());
        GdInit.setAppLogoutListener(game, new LogoutCallbackListener() {
            @Override
            public void callback() {
                print("  the game's logout listener was called");
            }
        });
        // Passes the listener GdInit stored from setAppLogoutListener just above.
        GdInit.gameLogout(game, GdInit.appLogoutListener);
        controller.pause().stop().destroy();
        // Read after destroy, so the ad module's end has come from GameActivity.onDestroy through
        // GdActivity.
        print("  onDestroy ended the ad module=" + GdAdSdk.getSdk().isEnded());
    }
}
