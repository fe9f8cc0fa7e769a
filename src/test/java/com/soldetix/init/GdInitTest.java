/*
 * Robolectric tests drive GdInit's static entry points with GameActivity and StubBackend:
 * application setup, the identifier helper, init, login through a name dialog, check-login
 * retries, purchase windows, game logs and logouts, web dialogs, account deletion and channel
 * extras. GdInit's state is static and lasts for the JVM, so openGame waits for the first-run
 * init, and tests restore what they change, such as sdkUrl and gameId. Answers arrive from
 * background threads and the main looper; until polls with Screen.settle, and Screen.Result holds
 * a callback's answer.
 */
package com.soldetix.init;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.soldetix.common.utils.oaid.IImeiOaidCallback;
import com.soldetix.example.ExampleGdApplication;
import com.soldetix.example.GameActivity;
import com.soldetix.example.Screen;
import com.soldetix.init.bean.PurchaseBean;
import com.soldetix.init.bean.ReportingLogBean;
import com.soldetix.init.bean.UserInfoBean;
import com.soldetix.init.oaid.ImeiOaidProviderHelperImpl2_0_0;
import com.soldetix.init.test.FloatView;
import com.soldetix.init.test.SplashActivity;
import com.soldetix.init.utils.CallbackListener;
import com.soldetix.init.utils.CanEnterListener;
import com.soldetix.init.utils.CrashCatchHandler;
import com.soldetix.init.utils.DeleteAccountCallback;
import com.soldetix.init.utils.LogoutCallbackListener;
import com.soldetix.init.utils.UserCallbackListener;
import com.soldetix.stub.StubBackend;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGdApplication.class)
public class GdInitTest {

    /**
     * opened counts the tests run so far, so each setUp moves the clock a further hour forward.
     */
    private static int opened;
    private StubBackend backend;
    private GameActivity game;

    /**
     * The condition that until polls. ok() declares no checked exception, so the anonymous
     * conditions stay short.
     */
    private abstract static class Cond {
        abstract boolean ok();
    }

    @Before
    public void openGame() {
        backend = StubBackend.start();
        backend.reset();
        // each test's clock restarts; Utils.isFastClick keeps the last click time of the one before
        SystemClock.sleep(++opened * 3600000L);
        // Empty post data means this JVM's first init has not happened yet. Opening GameActivity
        // starts it, and the wait lasts until the isFrist flag is cleared, so every test begins
        // with init done.
        final boolean initPosted = GdInit.infoBean.getPostData().isEmpty();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        until(new Cond() {
            boolean ok() {
                return !initPosted || !GdInit.sharedPreferences.getBoolean("isFrist", true);
            }
        });
    }

    // GdApplication fills GdInit from meta-data, points at the stand-in, keeps the oaid, installs the crash report, starts the channel
    @Test
    public void applicationSetsUpGdInitAndChannel() {
        assertEquals(6, GdInit.gameId);
        assertEquals(1, GdInit.topGameId);
        assertEquals(1, GdInit.channelId);
        assertEquals("test", GdInit.channelName);
        assertEquals(GameActivity.class.getName(), GdInit.mainActivity);
        // The assertion requires the very same SharedPreferences instance, named GD_LOGINFO, not
        // just equal contents.
        assertSame(game.getSharedPreferences("GD_LOGINFO", Context.MODE_PRIVATE), GdInit.sharedPreferences);
        assertEquals(backend.url(), GdInit.infoBean.getSdkUrl());
        assertFalse(TextUtils.isEmpty(GdInit.oaid));
        assertEquals(GdInit.oaid, GdInit.sharedPreferences.getString("my_oaid_data", ""));
        // appCreate must have been logged exactly once, by the application setup.
        assertEquals(1, logged("call Init.appCreate method"));
        assertSame(CrashCatchHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // The uncaught exception goes to CrashCatchHandler. Its report reaches the backend's
        // apiLogs under tag crash with the message, and the thread must also have ended.
        final Thread crash = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        crash.start();
        // the crashing thread waits (2 s at most) for the report's answer, which comes on the main thread
        until(new Cond() {
            boolean ok() {
                return apiLog("crash", "boom") && !crash.isAlive();
            }
        });
    }

    // The identifier SDK's certificate error fetches the certificate, hands it over and tries again; a second error fails
    @Test
    public void oaidCertificateErrorRetriesWithDownloadedCertificate() throws Exception {
        // served is an array so the body can change between calls. The system property points the
        // certificate download at the local server, and the helper accepts only the certificate
        // set here.
        String[] served = {"cert-old"};
        HttpServer certs = serve(served);
        System.setProperty("gd.oaidCertUrl", "http://127.0.0.1:" + certs.getAddress().getPort() + "/");
        MdidSdkHelper.setAcceptedCertForTest("cert-new\n");
        try {
            // The downloaded cert-old is refused on the retry too, so the answer is "failed".
            // After the server switches to cert-new, the answer matches GdInit.oaid.
            assertEquals("failed", oaid());
            served[0] = "cert-new";
            assertEquals(GdInit.oaid, oaid());
        } finally {
            // Clearing the accepted certificate and the property keeps this setup out of other
            // tests.
            MdidSdkHelper.setAcceptedCertForTest(null);
            System.clearProperty("gd.oaidCertUrl");
            certs.stop(0);
        }
    }

    // initSdk answers its own listener, not checkInit's; a refused init (code not 1) fails and offers a retry
    @Test
    public void initSdkAnswersItsCallerAndRefusalOffersRetry() throws Exception {
        // The list is synchronized because the answers may arrive on threads other than the test
        // thread.
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        CallbackListener listener = new CallbackListener() {
            public void onSuccess(String data) {
                answers.add("ok");
            }

            public void onFaild(String errorMsg) {
                answers.add(errorMsg);
            }
        };
        GdInit.initSdk(game, listener);
        until(answered(answers, 1));
        // A reply with code 0 counts as a refused init. The listener gets the parse-failure
        // message, and an alert offers a retry.
        HttpServer refusing = serve(new String[]{"{\"code\":0,\"result\":\"游戏不存在\"}"});
        setSdkUrl("http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
        GdInit.initSdk(game, listener);
        until(answered(answers, 2));
        refusing.stop(0);
        assertEquals("初始化失败 解析初始化数据异常，请重试!", Screen.alertText());
        // With the backend URL restored, the alert's retry answers the same listener a third time
        // with "ok".
        setSdkUrl(backend.url());
        Screen.click(AlertDialog.BUTTON_POSITIVE);
        until(answered(answers, 3));
        assertEquals(Arrays.asList("ok", "解析初始化数据异常", "ok"), answers);
    }

    // GdActivity.onCreate sets up GdInit and inits when post data is empty; back key and showExitGameDialog ask to quit
    @Test
    @Config(qualifiers = "land")
    public void gameActivityForwardsToGdInitAndChannel() {
        // The land qualifier makes the orientation value 1, and the metrics come from this
        // activity.
        assertSame(game.getFragmentManager(), GdInit.fragmentManager);
        assertEquals(game.getResources().getDisplayMetrics().widthPixels, GdInit.infoBean.getMetrics().widthPixels);
        assertEquals(1, GdInit.infoBean.getOri());
        // Clearing the post data, android id and first-run state makes the next GameActivity
        // rebuild its post data with the new android id and init again as a first run, which
        // stores a new did.
        GdInit.infoBean.setPostData("");
        GdInit.infoBean.setAndroidId("");
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        GdInit.sharedPreferences.edit().putBoolean("isFrist", true).putString("my_imei_data", "").apply();
        Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(GdInit.infoBean.getPostData().contains("&android_id=a1b2c3&device_type=1&sdk_type=1&game_id=6&"));
        until(new Cond() {
            boolean ok() {
                return GdInit.sharedPreferences.getString("my_imei_data", "").startsWith("did");
            }
        });

        // The back key is consumed and shows the exit dialog. The negative button keeps the game
        // running, and the same dialog from showExitGameDialog kills the process when its positive
        // button is pressed.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("确认退出吗？", Screen.alertText().trim());
        Screen.click(AlertDialog.BUTTON_NEGATIVE);
        assertNull(Screen.dialog());
        assertFalse(game.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));
        GdInit.showExitGameDialog(game);
        assertEquals("确认退出吗？", Screen.alertText().trim());
        Screen.click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // Name dialog (empty: toast, bad: server refusal), login and check-login to the game, float icon, name kept, icon switches account
    @Test
    public void gameLoginAsksNameThenKeepsItAndFloatIconSwitchesAccount() {
        // This app logout listener is what the float icon's switch-account flow calls later.
        final Screen.Result<Boolean> loggedOut = new Screen.Result<Boolean>();
        GdInit.setAppLogoutListener(game, new LogoutCallbackListener() {
            public void callback() {
                loggedOut.set(true);
            }
        });
        Screen.Result<UserInfoBean> user = new Screen.Result<UserInfoBean>();
        // Each sleep before gameLogin or gamePurchase moves the clock more than 500 ms past the
        // previous call, so Utils.isFastClick lets it through.
        SystemClock.sleep(1000);
        GdInit.gameLogin(game, listener(user));
        AlertDialog nameDialog = (AlertDialog) Screen.dialog();
        assertEquals("登录", shadowOf(nameDialog).getTitle());
        // An empty name only shows a toast. The name "abc" reaches the server and comes back as a
        // refusal alert.
        Screen.click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("请输入用户名", Screen.toast());
        EditText name = (EditText) shadowOf(nameDialog).getView();
        name.setText("abc");
        Screen.click(AlertDialog.BUTTON_POSITIVE);
        until(new Cond() {
            boolean ok() {
                return Screen.alertText().startsWith("登录失败!");
            }
        });
        assertEquals("登录失败! 用户名格式错误，请输入1-2000加kankan，如9kankan", Screen.alertText());
        Screen.click(AlertDialog.BUTTON_POSITIVE);
        name.setText("9kankan");
        // The name dialog's own button is clicked after the refusal alert has been closed.
        // "9kankan" logs in as uid 9, closes the dialog, shows the float icon and saves the name
        // under test_user.
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(9, user.await().getUid());
        assertEquals("9kankan", user.await().getUname());
        assertFalse(nameDialog.isShowing());
        assertEquals(View.VISIBLE, floatView().getVisibility());
        assertEquals("9kankan", GdInit.sharedPreferences.getString("test_user", ""));

        // With test_user saved, gameLogin asks for no name and answers straight away.
        Screen.Result<UserInfoBean> again = new Screen.Result<UserInfoBean>();
        SystemClock.sleep(1000);
        GdInit.gameLogin(game, listener(again));
        assertNull(Screen.dialog());
        assertEquals(9, again.await().getUid());
        // Tapping the float icon and confirming the switch runs the logout listener, hides the
        // icon and clears test_user.
        floatView().performClick();
        assertEquals("是否切换账号?", Screen.alertText().trim());
        Screen.click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(loggedOut.await());
        assertEquals(View.GONE, floatView().getVisibility());
        assertEquals("", GdInit.sharedPreferences.getString("test_user", ""));
    }

    // Check-login refused (backend forgets the token once login answered) is tried 3 times, then the retry dialog
    @Test
    public void refusedCheckLoginEndsInRetryDialog() {
        // Saving the name first skips the name dialog.
        GdInit.sharedPreferences.edit().putString("test_user", "9kankan").apply();
        Screen.Result<UserInfoBean> user = new Screen.Result<UserInfoBean>();
        SystemClock.sleep(1000);
        GdInit.gameLogin(game, listener(user));
        // The loop waits until the login request has been logged. Resetting the backend then makes
        // every check-login fail; after 3 attempts the retry alert appears, and the listener is
        // never called.
        for (int i = 0; i < 500 && logged(backend.url() + "login\n") == 0; i++) {
            Screen.sleep(20);
        }
        backend.reset();
        until(new Cond() {
            boolean ok() {
                return Screen.alertText().startsWith("登录失败!!");
            }
        });
        assertEquals("登录失败!! 系统繁忙，请稍后再试!!0", Screen.alertText());
        assertFalse(user.isSet());
        assertEquals(3, logged(backend.url() + "checklogin\n"));
    }

    // Order -> channel H5 window (code 1) or sdk URL's (code 2); refusal and network failure toast; pending call dropped; onPurchase closes and reports
    @Test
    public void gamePurchaseOpensPayWindowAndOnPurchaseClosesIt() throws Exception {
        // An empty UserInfoBean stands for no logged-in user. The order answer cannot be parsed,
        // so only a toast appears and no pay window opens.
        GdInit.userInfoBean = new UserInfoBean();
        SystemClock.sleep(1000);
        GdInit.gamePurchase(game, Screen.purchase(new PurchaseBean()));
        until(new Cond() {
            boolean ok() {
                return Screen.toast() != null;
            }
        });
        assertTrue(Screen.toast().startsWith("支付数据解析异常!"));
        assertNull(fragment("gdsdk_webview_fragment"));

        login("9kankan");
        SystemClock.sleep(1000);
        GdInit.gamePurchase(game, Screen.purchase(new PurchaseBean()));
        // Order code 1 opens the channel's H5 pay page with amount=6, and the order carries uid 9.
        assertTrue(page("gdsdk_webview_fragment").startsWith("https://cpsdk.payhost.example/h5pay.php?amount=6&"));
        Map<String, String> order = backend.orders.get(0);
        assertEquals("9", order.get("uid"));
        assertEquals("60钻石", order.get("goods_name"));
        // onPurchase closes the window and reports the amount to the backend's apiLogs under
        // cp.callback.purchase.
        GdInit.onPurchase(game, 6);
        assertNull(fragment("gdsdk_webview_fragment"));
        until(new Cond() {
            boolean ok() {
                return apiLog("cp.callback.purchase", "amount:6");
            }
        });

        // With h5Pay set, the order answers code 2 and the page comes from the sdk URL. The second
        // call arrives while the first order is still pending and is dropped, so only one new
        // order is added, two in all.
        backend.h5Pay = true;
        SystemClock.sleep(1000);
        GdInit.gamePurchase(game, Screen.purchase(new PurchaseBean()));
        SystemClock.sleep(1000);
        GdInit.gamePurchase(game, Screen.purchase(new PurchaseBean()));
        assertTrue(page("gdsdk_webview_fragment").startsWith(backend.url() + "h5pay.php?amount=6&"));
        Screen.settle(200);
        assertEquals(2, backend.orders.size());
        GdInit.closePayView();
        assertNull(fragment("gdsdk_webview_fragment"));

        // Nothing listens on the closed port, so the order request fails with the network toast.
        // The URL is then restored for later tests.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        setSdkUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
        SystemClock.sleep(1000);
        GdInit.gamePurchase(game, Screen.purchase(new PurchaseBean()));
        until(new Cond() {
            boolean ok() {
                return "网络异常，请检查网络后重试!!!".equals(Screen.toast());
            }
        });
        setSdkUrl(backend.url());
    }

    // gameLog posts types under 6 only; gameLogout hides the icon; gdLogout toasts; no login listener logs the app out; relogin hook runs
    @Test
    public void gameLogAndLogouts() {
        // Type 6 is not posted and type 2 is. The player name containing & still arrives whole
        // after the form post.
        login("9kankan");
        ReportingLogBean log = new ReportingLogBean();
        log.setType(6);
        GdInit.gameLog(game, log);
        log = new ReportingLogBean();
        log.setType(2);
        log.setPlayerName("玩家&1");
        GdInit.gameLog(game, log);
        until(new Cond() {
            boolean ok() {
                return !backend.gameLogs.isEmpty();
            }
        });
        Screen.settle(200);
        assertEquals(1, backend.gameLogs.size());
        assertEquals("2", backend.gameLogs.get(0).get("type"));
        assertEquals("9", backend.gameLogs.get(0).get("uid"));
        assertEquals("玩家&1", backend.gameLogs.get(0).get("player_name"));

        // gameLogout calls its listener and hides the float icon, and gdLogout answers with a
        // toast.
        final Screen.Result<Boolean> out = new Screen.Result<Boolean>();
        GdInit.gameLogout(game, new LogoutCallbackListener() {
            public void callback() {
                out.set(true);
            }
        });
        assertTrue(out.await());
        assertEquals(View.GONE, floatView().getVisibility());
        GdInit.gdLogout(game);
        until(new Cond() {
            boolean ok() {
                return "退出成功！".equals(Screen.toast());
            }
        });

        // gameLogin with a saved name but a null listener logs the app out through the app logout
        // listener and shows a toast.
        final Screen.Result<Boolean> appOut = new Screen.Result<Boolean>();
        GdInit.setAppLogoutListener(game, new LogoutCallbackListener() {
            public void callback() {
                appOut.set(true);
            }
        });
        GdInit.sharedPreferences.edit().putString("test_user", "9kankan").apply();
        SystemClock.sleep(1000);
        GdInit.gameLogin(game, null);
        assertTrue(appOut.await());
        assertEquals("请登录后才能开始游戏!", Screen.toast());
        final Screen.Result<Boolean> relogin = new Screen.Result<Boolean>();
        // execLogoutAndReLogin runs the stored Runnable synchronously, so isSet is checked without
        // waiting.
        GdInit.setLogoutAndReLogin(new Runnable() {
            public void run() {
                relogin.set(true);
            }
        });
        GdInit.execLogoutAndReLogin();
        assertTrue(relogin.isSet());
    }

    // Agreement, privacy policy and anti-addiction pages open in the web dialog; the QR code closes itself after isTimer seconds
    @Test
    public void webDialogsShowPagesAndQrCodeClosesItself() {
        // Each page URL carries a ?time= query. closePayView also closes these pages, because they
        // use the same fragment tag.
        GdInit.showPrivacyUseragreement();
        assertTrue(page("gdsdk_webview_fragment").startsWith(GdInit.privacyUseragreement + "?time="));
        GdInit.closePayView();
        assertNull(fragment("gdsdk_webview_fragment"));
        GdInit.showPrivacyPrivacypolicy();
        assertTrue(page("gdsdk_webview_fragment").startsWith(GdInit.privacyPrivacypolicy + "?time="));
        GdInit.closePayView();
        assertNull(fragment("gdsdk_webview_fragment"));
        GdInit.showAntiAddictionNotice();
        assertTrue(page("gdsdk_webview_fragment").startsWith(GdInit.antiAddictionNotice + "?time="));
        ((ViewGroup) fragment("gdsdk_webview_fragment").getView()).getChildAt(1).performClick();
        assertNull(fragment("gdsdk_webview_fragment"));

        // The QR page URL is built from the type and the pay link. The toast appears because no
        // app handles the weixin link.
        GdInit.showQrCode(game, "weixin://pay/1", "wx");
        assertEquals("https://portal.example/sdk/qrcode/index.html?type=wx#gourl=weixin://pay/1", page("gdsdk_webview_qrcode_fragment"));
        assertEquals("没有安装微信，请进行扫描支付！", Screen.toast());
        // The QR dialog is still open at 149 s and gone by 151 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(149));
        assertNotNull(fragment("gdsdk_webview_qrcode_fragment"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(fragment("gdsdk_webview_qrcode_fragment"));
    }

    // Delete account refused for other games (-403); unticked agreement toasts; ticked, the server deletes the user
    @Test
    public void gameDeleteAccountNeedsGameAgreementAndServer() {
        // For game 5, deletion is refused with -403 before any dialog, and gameId is set back to 6
        // afterwards.
        GdInit.gameId = 5;
        Screen.Result<String> refused = new Screen.Result<String>();
        GdInit.gameDeleteAccount(game, deleted(refused));
        assertEquals("-403 游戏不支持在线删除账号，请联系客服处理", refused.await());
        GdInit.gameId = 6;
        login("9kankan");
        Screen.Result<String> answer = new Screen.Result<String>();
        GdInit.gameDeleteAccount(game, deleted(answer));
        // In this dialog the negative button submits. With the agreement box unticked it only
        // shows a toast; with the box ticked the server deletes the account and answers code 1.
        assertTrue(Screen.alertText().startsWith("是否确认删除账号"));
        Screen.click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("请先阅读并同意删除账号协议", Screen.toast());
        GdInit.gameDeleteAccount(game, deleted(answer));
        ((CheckBox) Screen.dialog().findViewById(R.id.gd_init_delete_account_agree)).setChecked(true);
        Screen.click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1 账号已删除", answer.await());
    }

    // isSupport, openCommunity, callExtendMethod and canEnterGame without channel methods, reOpenGame restarts
    @Test
    public void channelExtrasAndReOpenGame() {
        // Of the two names, only openCommunity is supported. openCommunity shows a toast,
        // callExtendMethod for an unsupported name must simply not throw, and canEnterGame answers
        // true.
        assertTrue(GdInit.isSupport("openCommunity"));
        assertFalse(GdInit.isSupport("share"));
        GdInit.openCommunity(game);
        assertEquals("接入完成后提供母包，发行打包工具分包后展示社区内容!", Screen.toast());
        GdInit.callExtendMethod(game, "share", new HashMap<String, String>(), new CallbackListener() {
        });
        final Screen.Result<Boolean> enter = new Screen.Result<Boolean>();
        GdInit.canEnterGame(new ReportingLogBean(), new CanEnterListener() {
            public void canEnterListener(boolean canEnter) {
                enter.set(canEnter);
            }
        });
        assertTrue(enter.await());
        // The positive button of the reopen alert starts SplashActivity and kills the process.
        GdInit.reOpenGame(game, "网络断开", "请重启游戏");
        assertEquals("网络断开 请重启游戏", Screen.alertText());
        Screen.click(AlertDialog.BUTTON_POSITIVE);
        Intent restart = shadowOf(game).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static Cond answered(final List<String> answers, final int count) {
        return new Cond() {
            boolean ok() {
                return answers.size() >= count;
            }
        };
    }

    /** A server on this machine that answers every request with body[0]. */
    private static HttpServer serve(final String[] body) throws Exception {
        // Port 0 lets the system pick a free port. body[0] is read on every request, so callers
        // can change the reply between calls.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] out = body[0].getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, out.length);
                exchange.getResponseBody().write(out);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** A new 2_0_0 identifier helper's answer: the oaid, or "failed". */
    private String oaid() {
        final Screen.Result<String> result = new Screen.Result<String>();
        // A new helper is built on each call, so its certificate handling runs again; await blocks
        // until one of the two callbacks answers.
        new ImeiOaidProviderHelperImpl2_0_0(game).getImeiOaid(game, new IImeiOaidCallback() {
            public void onSucceed(String msg, HashMap<String, String> datas) {
                result.set(datas.get("oaid"));
            }

            public void onfaild(String msg) {
                result.set("failed");
            }
        });
        return result.await();
    }

    /**
     * Tries up to 500 times with 20 ms settles, about 10 s, then asserts once more so that a
     * timeout fails the test.
     */
    private static void until(Cond cond) {
        for (int i = 0; i < 500 && !cond.ok(); i++) {
            Screen.settle(20);
        }
        assertTrue(cond.ok());
    }

    private static UserCallbackListener listener(final Screen.Result<UserInfoBean> result) {
        return new UserCallbackListener() {
            public void callback(UserInfoBean bean) {
                result.set(bean);
            }
        };
    }

    private static DeleteAccountCallback deleted(final Screen.Result<String> result) {
        return new DeleteAccountCallback() {
            public void callback(int code, String msg) {
                // Joins the code and message with a space, for example "1 " followed by the
                // message, so a single string can be compared.
                result.set(code + " " + msg);
            }
        };
    }

    /**
     * The saved name makes gameLogin skip the name dialog, and the sleep clears the repeat-click
     * window.
     */
    private UserInfoBean login(String name) {
        GdInit.sharedPreferences.edit().putString("test_user", name).apply();
        Screen.Result<UserInfoBean> user = new Screen.Result<UserInfoBean>();
        SystemClock.sleep(1000);
        GdInit.gameLogin(game, listener(user));
        return user.await();
    }

    private boolean apiLog(String tag, String msg) {
        // The list is copied to an array before scanning, because backend threads may add entries
        // meanwhile.
        for (Map<String, String> log : backend.apiLogs.toArray(new Map[0])) {
            if (tag.equals(log.get("tag")) && log.get("msg").contains(msg)) {
                return true;
            }
        }
        return false;
    }

    /** How many SDK log lines (HttpHelper logs each answered request) contain text. */
    private static int logged(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gdsdk")) {
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    private static DialogFragment fragment(String tag) {
        // Idling first commits pending fragment transactions before the lookup by tag.
        Screen.idle();
        return (DialogFragment) GdInit.fragmentManager.findFragmentByTag(tag);
    }

    /** Waits for the web dialog under tag and returns the address its WebView loaded. */
    private static String page(final String tag) {
        until(new Cond() {
            boolean ok() {
                return fragment(tag) != null;
            }
        });
        DialogFragment page = fragment(tag);
        assertTrue(page.getDialog().isShowing());
        // Child 0 of the dialog's view is the WebView whose last loaded URL is returned.
        return shadowOf((WebView) ((ViewGroup) page.getView()).getChildAt(0)).getLastLoadedUrl();
    }

    private FloatView floatView() {
        // Returns the last FloatView added to the window manager, because each login may add
        // another one.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        FloatView last = null;
        for (View view : windows.getViews()) {
            if (view instanceof FloatView) {
                last = (FloatView) view;
            }
        }
        return last;
    }

    private static void setSdkUrl(String url) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes sdkUrl into the app's meta-data, then has infoBean.setSdkUrl read it again, so
        // the next GdInit request goes to the new address.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("sdkUrl", url);
        GdInit.infoBean.setSdkUrl(app);
    }
}
