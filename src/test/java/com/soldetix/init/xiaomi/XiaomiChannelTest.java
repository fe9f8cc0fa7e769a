/*
 * Robolectric tests that drive the Xiaomi channel of GdInit and GdActivity against the in-process
 * StubBackend and the Mi SDK classes' test hooks. startGame runs before each test: it clears the
 * shared server, resets the Mi platform, plays the splash flow (consent dialog, phone-state
 * permission, hand-off to GameActivity) once per loaded class, and then builds a fresh
 * GameActivity. The helpers login, buy and orders call GdInit and wait by settling the main looper
 * in bounded loops. They then read results from the Mi platform, the server's records and the
 * GD_LOGINFO preferences. The tests rely on call order: login comes before buy, and
 * setPayAnswerForTest comes before any buy that should be paid.
 */
package com.soldetix.init.xiaomi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.soldetix.example.ExampleGdApplication;
import com.soldetix.example.GameActivity;
import com.soldetix.example.Screen;
import com.soldetix.init.GdActivity;
import com.soldetix.init.GdInit;
import com.soldetix.init.bean.PurchaseBean;
import com.soldetix.init.bean.UserInfoBean;
import com.soldetix.init.utils.LogoutCallbackListener;
import com.soldetix.init.utils.UserCallbackListener;
import com.soldetix.stub.StubBackend;
import com.soldetix.unionsdk.GdAdSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGdApplication.Xiaomi.class)
public class XiaomiChannelTest {

    /**
     * This flag is static, so the splash flow in startGame runs only for the first test while this
     * class stays loaded; later tests build GameActivity with a null intent.
     */
    private static boolean launched;
    /**
     * Counts the setups, so each one idles the main looper an hour longer than the last (1 h, then
     * 2 h, then 3 h), and every task posted within that window during launch has run before the
     * test body starts.
     */
    private static int runs;
    private StubBackend backend;
    private MiCommplatform mi;
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void startGame() {
        backend = StubBackend.start();
        // The server is shared by every test, so clearing its records here is what lets the
        // purchase test count backend.orders from zero and the push test expect exactly one token.
        backend.reset();
        mi = MiCommplatform.getInstance();
        mi.resetForTest();
        Intent intent = null;
        if (!launched) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Advancing the clock 1.6 s lets the splash's timed steps run; the consent dialog must
            // be on screen afterwards.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            assertTrue(Screen.alertText().contains("用户协议与隐私政策"));
            // Accepting consent makes the splash start the permission request; the test grants
            // READ_PHONE_STATE and hands RESULT_OK back to the splash as that request's result.
            Screen.click(AlertDialog.BUTTON_POSITIVE);
            Intent request = shadowOf(splash).getNextStartedActivity();
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            shadowOf(splash).receiveResult(request, Activity.RESULT_OK, null);
            // This polls for at most 500 settle rounds; if the splash starts nothing,
            // getNextStartedActivity gives null and the assertion below fails with a
            // NullPointerException.
            for (int i = 0; i < 500 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
                Screen.settle(20);
            }
            intent = shadowOf(splash).getNextStartedActivity();
            assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
            launched = true;
        }
        // The first test passes the splash's launch intent; later tests pass null.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(++runs));
    }

    /**
     * Returns the bean that the game's listener receives, by way of Screen.Result.await; the tick
     * first puts one second of looper time between consecutive logins.
     */
    private UserInfoBean login() {
        final Screen.Result<UserInfoBean> user = new Screen.Result<UserInfoBean>();
        tick();
        GdInit.gameLogin(game, new UserCallbackListener() {
            public void callback(UserInfoBean bean) {
                user.set(bean);
            }
        });
        return user.await();
    }

    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Remembers the previous cpOrderId, then polls until the Mi platform holds a different one,
     * meaning the new order reached Mi's pay call. If none arrives in 500 rounds, it returns the
     * old id, or throws a NullPointerException when there was never one.
     */
    private String buy(int amount) {
        String last = mi.getLastBuyInfo() == null ? null : mi.getLastBuyInfo().getCpOrderId();
        tick();
        PurchaseBean bean = new PurchaseBean();
        bean.setAmount(amount);
        bean.setGoodsName("钻石");
        GdInit.gamePurchase(game, bean);
        // When last is null, equals(null) is false, so any non-null buy info ends the loop.
        for (int i = 0; i < 500 && (mi.getLastBuyInfo() == null || mi.getLastBuyInfo().getCpOrderId().equals(last)); i++) {
            Screen.settle(20);
        }
        Screen.idle();
        return mi.getLastBuyInfo().getCpOrderId();
    }

    /**
     * Gives "" when no paid order id is stored, which is why the tests compare against "".
     */
    private String orders() {
        return game.getSharedPreferences("GD_LOGINFO", Activity.MODE_PRIVATE).getString("gd_order_str", "");
    }

    // appCreate splits prefix_value meta-data; activityCreate passes consent, starts ads and push
    @Test
    public void gameScreenStartsMiAdsAndPush() {
        assertEquals("2882303761520000001", Init.params.getMi_appid());
        assertEquals("5502000000001", Init.params.getMi_appkey());
        assertTrue(mi.isUserAgreed());
        assertTrue(GdAdSdk.getSdk().isStarted());
        assertEquals("2882303761520000001", GdAdSdk.getSdk().getAppId());
        assertNotNull(MiPushClient.getRegId(game));
        assertFalse(GdInit.oaid == null || GdInit.oaid.isEmpty());
        // The '&' on both sides shows that oaid sits between other fields of the post data and is
        // not its last field.
        assertTrue(GdInit.infoBean.getPostData().contains("&oaid=" + GdInit.oaid + "&"));
    }

    // Mi login -> appId/uid/session -> backend check-login -> the game's listener; one Mi account, one uid;
    // a cancelled Mi login still answers the game, with no new check
    @Test
    public void gameLoginChecksMiAccountWithBackend() {
        UserInfoBean first = login();
        // StubBackend increments nextPlatformUid (starting at 100000) before it uses it, so the
        // first Mi account gets 100001; reset does not rewind the counter, so later tests get
        // higher uids that still pass.
        assertTrue(first.getUid() > 100000);
        UserInfoBean again = login();
        assertEquals(first.getUid(), again.getUid());
        // Each checklogin for the same Mi uid finds the same user through platformUids but issues
        // a new token.
        assertNotEquals(first.getToken(), again.getToken());
        mi.setLoginAnswerForTest(-12);
        // The token matches the previous one because only a checklogin on the server makes a new
        // token.
        assertEquals(again.getToken(), login().getToken());
    }

    // After login the push registration id is posted to the push-token URL; nothing when push is off
    @Test
    public void loginPostsPushTokenOnlyWhenPushIsOn() throws Exception {
        Init.params.setSupportPush(false);
        login();
        Init.params.setSupportPush(true);
        UserInfoBean user = login();
        for (int i = 0; i < 500 && backend.pushTokens.isEmpty(); i++) {
            Screen.settle(20);
        }
        // Exactly one token across both logins shows that the login with push off posted nothing;
        // the poll above is needed because the server records on its own threads.
        assertEquals(1, backend.pushTokens.size());
        JSONObject token = new JSONObject(backend.pushTokens.get(0));
        assertEquals(MiPushClient.getRegId(game), token.getString("token"));
        assertEquals(user.getUid(), token.getInt("uid"));
        assertEquals("2882303761520000001", token.getString("appid"));
        assertEquals(4, token.getInt("sdkType"));
        assertEquals(6, token.getInt("gid"));
    }

    // Backend order then Mi pay; unpaid records nothing; paid ids join with '_'; onPurchase reports and clears
    @Test
    public void purchaseRecordsPaidOrdersAndReportsThemDelivered() {
        login();
        String unpaid = buy(6);
        assertEquals(1, backend.orders.size());
        assertEquals(6, mi.getLastBuyInfo().getAmount());
        // The unpaid buy still creates a backend order and a Mi pay call, but stores no order id.
        assertEquals("", orders());
        mi.setPayAnswerForTest(true);
        String a = buy(30);
        String b = buy(68);
        assertNotEquals(unpaid, a);
        // Paid ids are kept in payment order, a then b.
        assertEquals(a + "_" + b, orders());
        GdInit.onPurchase(game, 68);
        List<MiReportOrder> reported = mi.getReportedOrders();
        // Although 68 is passed, both stored orders (30 and 68) are reported, in stored order.
        assertEquals(2, reported.size());
        assertEquals(a, reported.get(0).getCpOrderId());
        assertEquals(b, reported.get(1).getCpOrderId());
        assertTrue(reported.get(0).isDelivery() && reported.get(1).isDelivery());
        assertEquals("", orders());
        GdInit.onPurchase(game, 68);
        // The stored list is empty after the first report, so a repeat call reports nothing more.
        assertEquals(2, mi.getReportedOrders().size());
    }

    // Back key and showExitGameDialog open the Mi exit dialog, 继续游戏 stays; logout listeners; onDestroy ends ads
    @Test
    public void exitDialogLogoutAndDestroy() {
        assertTrue(GdActivity.onKeyDown(game, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("退出游戏 确定要退出游戏吗？", Screen.alertText());
        Screen.click(AlertDialog.BUTTON_NEGATIVE);
        assertNull(Screen.dialog());
        GdInit.showExitGameDialog(game);
        assertEquals("退出游戏 确定要退出游戏吗？", Screen.alertText());
        Screen.click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Keys other than back return false and open no dialog.
        assertFalse(GdActivity.onKeyDown(game, KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertNull(Screen.dialog());

        final Screen.Result<String> gameOut = new Screen.Result<String>();
        GdInit.gameLogout(game, new LogoutCallbackListener() {
            public void callback() {
                gameOut.set("logout");
            }
        });
        // isSet is checked without waiting, so gameLogout calls its listener before returning.
        assertTrue(gameOut.isSet());
        final Screen.Result<String> appOut = new Screen.Result<String>();
        LogoutCallbackListener appListener = new LogoutCallbackListener() {
            public void callback() {
                appOut.set("exit");
            }
        };
        GdInit.setAppLogoutListener(game, appListener);
        assertSame(appListener, GdInit.appLogoutListener);
        tick();
        GdInit.gameLogin(game, null);
        // With no game listener, this login ends in the app logout listener and a toast asking the
        // player to log in.
        assertEquals("exit", appOut.await());
        assertEquals("请登录后才能开始游戏!", Screen.toast());
        controller.pause().stop().destroy();
        assertTrue(GdAdSdk.getSdk().isEnded());
    }
}
