/*
 * Robolectric tests drive CommonGdSdk together with MiCommplatform through application setup, init
 * behind a permission dialog, login, pay, game logs, logout, account switching, lifecycle
 * forwarding and permission requests. StubBackend records what the SDK posts, such as activations,
 * orders and game logs. The SDK's log lines under tag gd_common_sdk are read back to find the URLs
 * and post bodies it used. Both singletons keep their init and user state for the whole JVM, so
 * the methods build on each other in name order: t2 needs init not to have run yet, t3 performs
 * it, and later tests log in again through login(). Screen.Result holds a callback's answer, and
 * Screen settles the main looper and reads dialogs and toasts.
 */
package com.soldetix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.callaren.xiaomi.application.GameApplication;
import com.soldetix.common.entity.PurchaseBean;
import com.soldetix.common.entity.ReportingLogBean;
import com.soldetix.common.entity.UserInfoBean;
import com.soldetix.common.entity.callback.GdCallback;
import com.soldetix.common.entity.callback.GdError;
import com.soldetix.common.entity.callback.MrPermsCallback;
import com.soldetix.common.entity.response.ResponseChannelCheckLoginData;
import com.soldetix.common.handler.DataCacheHandler;
import com.soldetix.common.utils.SharedPreferencesUtil;
import com.soldetix.common.utils.oaid.IImeiOaidCallback;
import com.soldetix.common.utils.oaid.ImeiOaidProviderHelper;
import com.soldetix.common.utils.permissions.XXPermissions;
import com.soldetix.example.CommonGameActivity;
import com.soldetix.example.ExampleGameApplication;
import com.soldetix.example.Screen;
import com.soldetix.init.R;
import com.soldetix.stub.StubBackend;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

// CommonGdSdk keeps its user and init status for the whole class (one JVM): the methods run in name order.
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommonGdSdkTest {

    /**
     * These are the SDK's own required permissions. setUp grants them, so init shows no permission
     * dialog except in t3, which denies them.
     */
    private static final String[] PERMS = XXPermissions.necessaryPerms;
    /**
     * Both are process-wide singletons, so state left by earlier tests carries over. Only the
     * MiCommplatform pay answer is reset in setUp.
     */
    private final CommonGdSdk sdk = CommonGdSdk.getInstance();
    private final MiCommplatform mi = MiCommplatform.getInstance();
    private Application app;
    private StubBackend backend;
    private Activity act;

    @Before
    public void setUp() {
        backend = StubBackend.start();
        // Resetting before every test means counts such as activations.size() and indexes such as
        // orders.get(0) refer only to this test's requests.
        backend.reset();
        // By default MiCommplatform reports the purchase as unpaid, so pay ends in onFail unless a
        // test switches the answer to true.
        mi.setPayAnswerForTest(false);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMS);
        // A new game activity for each test; setup() runs it through create, start and resume.
        act = Robolectric.buildActivity(CommonGameActivity.class).setup().get();
    }

    // Application setup in the main process; another process skips it.
    @Test
    public void t1_applicationSetup() {
        // ExampleGameApplication has already run before the test, so these log lines show that
        // application setup ran DataCacheHandler and picked the oaid helper.
        assertTrue(logs().contains("DataCacheHandler init"));
        assertFalse(DataCacheHandler.infoBean.getAgent().isEmpty());
        assertTrue(logs().contains("ImeiOaidProviderHelperImpl1_0_25当前版本可用"));
        // Both callbacks append their message. A non-empty message without the "not configured"
        // text means the helper found its version setting.
        final StringBuilder oaid = new StringBuilder();
        ImeiOaidProviderHelper.getOaid(app, new IImeiOaidCallback() {
            public void onSucceed(String msg, HashMap<String, String> datas) { oaid.append(msg); }
            public void onfaild(String msg) { oaid.append(msg); }
        });
        assertTrue(oaid.toString(), oaid.length() > 0 && !oaid.toString().contains("OaidVersion未配置"));
        assertTrue(GameApplication.isInit);
        assertTrue(sdk.hasExitGameDialog(act));

        // This process list names only this pid, under a ":push" process name, so the current
        // process looks like a secondary process. applicationOnCreate then skips setup, which
        // shows as infoBean staying null.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(other));
        // infoBean is cleared first so that any setup which did run would show up by refilling it.
        DataCacheHandler.infoBean = null;
        sdk.applicationOnCreate(app);
        assertNull(DataCacheHandler.infoBean);
    }

    // Before init: login refused with a dialog, gameLog without a user posts nothing.
    @Test
    public void t2_refusedBeforeInitAndLogin() {
        // This relies on t1 not calling init: nothing in this JVM has called init yet. The
        // callback error and the alert carry different wording, and both are checked.
        Screen.Result<Object> r = new Screen.Result<>();
        sdk.loginWithUI(act, this.<UserInfoBean>cb(r));
        assertEquals("未调用初始化,不能调用登录", ((GdError) r.await()).getMsg());
        assertEquals("未调用初始化或初始化初始化未完成，不能调用登录", Screen.alertText().trim());

        // No user is logged in, so gameLog sends nothing. The 300 ms settle gives any asynchronous
        // post time to arrive before the list is checked.
        sdk.gameLog(act, logBean());
        Screen.settle(300);
        assertTrue(backend.gameLogs.isEmpty());
    }

    // Permission dialog (cancel exits; settings, return with permissions) then init, activation posted once.
    @Test
    public void t3_initWithPermissionDialog() throws Exception {
        // With the permissions denied, init shows the GdDialogFragment permission dialog before it
        // does anything else.
        shadowOf(app).denyPermissions(PERMS);
        Screen.Result<Object> r = new Screen.Result<>();
        sdk.init(act, this.<Void>cb(r));
        DialogFragment dialog = permissionDialog(act);
        // Cancel finishes the activity and kills the process, and init never answers its callback,
        // so r stays unset.
        dialog.getView().findViewById(R.id.mr_permission_dialog_cancel).performClick();
        Screen.idle();
        assertTrue(act.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(r.isSet());

        // A second activity is driven through its controller so the test can leave it for settings
        // and come back. Its dialog text includes the app's label, and confirm opens the
        // app-details settings page for this package.
        ActivityController<CommonGameActivity> controller = Robolectric.buildActivity(CommonGameActivity.class).setup();
        final Activity game = controller.get();
        sdk.init(game, this.<Void>cb(r));
        dialog = permissionDialog(game);
        String msg = ((TextView) dialog.getView().findViewById(R.id.mr_permission_dialog_msg)).getText().toString();
        assertTrue(msg, msg.contains("示例游戏"));
        dialog.getView().findViewById(R.id.mr_permission_dialog_confirm).performClick();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Permissions are granted while the activity is stopped. Coming back to it (restart,
        // start, resume) lets init continue: the callback gets null, meaning Void success, and the
        // dialog is no longer showing.
        controller.pause().stop();
        shadowOf(app).grantPermissions(PERMS);
        controller.restart().start().resume();
        Screen.idle();
        assertNull(r.await());
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        // The activation is posted in the background. The isActive flag in SharedPreferences turns
        // true once it has finished, and after that exactly one activation with game_id 6 must
        // exist.
        until(new Callable<Boolean>() {
            public Boolean call() { return SharedPreferencesUtil.isActive(game); }
        });
        assertEquals(1, backend.activations.size());
        assertEquals("6", backend.activations.get(0).get("game_id"));

        // A second init answers success without a new request. The "url=<base>init" log line
        // appears exactly once in the whole test.
        Screen.Result<Object> again = new Screen.Result<>();
        sdk.init(game, this.<Void>cb(again));
        assertNull(again.await());
        Screen.settle(300);
        assertEquals(1, count("url=" + backend.url() + "init"));
    }

    // Mi login, server check (Mi app id without its prefix), user handed over; adult 409 starts the real-name check.
    @Test
    public void t4_loginWithUI() throws Exception {
        // The count is snapshotted first. The first login triggers exactly one real-name check.
        int verifies = mi.getRealNameVerifyCount();
        UserInfoBean user = login(act);
        assertTrue(user.getUid() > 0);
        // This is the JSON in the data field of the most recent logged post, which is the
        // check-login request.
        JSONObject data = lastCheckLoginData();
        assertEquals("2882303761520000001", data.getString("appId"));
        assertFalse(data.getString("session").isEmpty());
        assertEquals(verifies + 1, mi.getRealNameVerifyCount());

        // Once the backend marks this uid as real-named, a second login returns the same user and
        // does not start another real-name check.
        backend.setRealName(data.getString("uid"), true);
        assertEquals(user.getUid(), login(act).getUid());
        assertEquals(verifies + 1, mi.getRealNameVerifyCount());

        // The pause puts the first call outside the repeat interval after the previous login. The
        // second call, made immediately after it, is dropped and never answered, so dropped is
        // still unset after 300 ms.
        Screen.sleep(450);
        Screen.Result<Object> first = new Screen.Result<>();
        Screen.Result<Object> dropped = new Screen.Result<>();
        sdk.loginWithUI(act, this.<UserInfoBean>cb(first));
        sdk.loginWithUI(act, this.<UserInfoBean>cb(dropped));
        assertTrue(first.await() instanceof UserInfoBean);
        Screen.settle(300);
        assertFalse(dropped.isSet());
    }

    // A refused login check gives the server's text (the stand-in cannot refuse a Mi account).
    @Test
    public void t5_checkLoginResponse() {
        // The response parser is tested on its own: code 0 gives the server's result text and no
        // user, and an unparseable body gives code -1.
        ResponseChannelCheckLoginData fail = new ResponseChannelCheckLoginData(
                "{\"code\":0,\"result\":\"登录校验失败：账号信息不完整\"}");
        assertEquals(0, fail.getCode());
        assertEquals("登录校验失败：账号信息不完整", fail.getResult());
        assertNull(fail.getUserInfoBean());
        assertEquals(-1, new ResponseChannelCheckLoginData("<html>").getCode());
    }

    // Order placed for the logged-in user, order written onto the bean, Mi pay unpaid -> onFail, paid -> onSuccess.
    @Test
    public void t6_pay() throws Exception {
        // setUp left the MiCommplatform pay answer false, so the order is created and then the
        // callback gets the failure message. Meanwhile the bean has gained an fxOrderId and a
        // callback URL built as base URL + "notify/" + id. Both are passed to MiCommplatform as
        // cpOrderId and cpUserInfo.
        UserInfoBean user = login(act);
        PurchaseBean bean = Screen.purchase(new PurchaseBean());
        Screen.Result<Object> r = new Screen.Result<>();
        sdk.pay(act, bean, this.<Void>cb(r));
        assertEquals("购买失败", ((GdError) r.await()).getMsg());
        assertEquals(1, backend.orders.size());
        assertEquals(String.valueOf(user.getUid()), backend.orders.get(0).get("uid"));
        assertEquals("60钻石", backend.orders.get(0).get("goods_name"));
        assertFalse(bean.getFxOrderId().isEmpty());
        assertEquals(backend.url() + "notify/" + bean.getFxOrderId(), bean.getCallback());
        assertEquals(bean.getFxOrderId(), mi.getLastBuyInfo().getCpOrderId());
        assertEquals(bean.getCallback(), mi.getLastBuyInfo().getCpUserInfo());

        // Switching the answer to paid makes the same flow end in onSuccess with null.
        mi.setPayAnswerForTest(true);
        Screen.Result<Object> paid = new Screen.Result<>();
        sdk.pay(act, Screen.purchase(new PurchaseBean()), this.<Void>cb(paid));
        assertNull(paid.await());
    }

    // gameLog of a logged-in user is posted with the user's uid.
    @Test
    public void t7_gameLog() throws Exception {
        // awaitSize polls until the backend has received the post, because gameLog sends it in the
        // background.
        UserInfoBean user = login(act);
        sdk.gameLog(act, logBean());
        awaitSize(backend.gameLogs, 1);
        assertEquals(String.valueOf(user.getUid()), backend.gameLogs.get(0).get("uid"));
        assertEquals("2", backend.gameLogs.get(0).get("type"));
        assertEquals("r1", backend.gameLogs.get(0).get("player_id"));
    }

    // logOut, registerSdkLogout, and a switched account is the user later gameLog and pay send.
    @Test
    public void t8_logOutAndSwitchAccount() throws Exception {
        // logOut answers success. registerSdkLogout must store exactly the given listener instance
        // in DataCacheHandler.
        Screen.Result<Object> out = new Screen.Result<>();
        sdk.logOut(act, this.<Void>cb(out));
        assertNull(out.await());
        GdCallback<Void> logout = this.<Void>cb(new Screen.Result<Object>());
        sdk.registerSdkLogout(act, logout);
        assertTrue(DataCacheHandler.sdkLogoutListener == logout);

        // Calling the stored switch-account listener directly acts as the channel switching to uid
        // 4242. The later gameLog and pay both have to carry that uid.
        Screen.Result<Object> switched = new Screen.Result<>();
        sdk.registerSwitchAccount(act, this.<UserInfoBean>cb(switched));
        UserInfoBean other = new UserInfoBean();
        other.setUid(4242);
        DataCacheHandler.sdkSwitchAccListener.onSuccess(other);
        assertTrue(switched.await() == other);
        sdk.gameLog(act, logBean());
        awaitSize(backend.gameLogs, 1);
        assertEquals("4242", backend.gameLogs.get(0).get("uid"));
        Screen.Result<Object> paid = new Screen.Result<>();
        sdk.pay(act, Screen.purchase(new PurchaseBean()), this.<Void>cb(paid));
        // The pay result is not checked, since the pay answer is back to unpaid. The await only
        // waits for the flow to finish before the order's uid is read.
        paid.await();
        awaitSize(backend.orders, 1);
        assertEquals("4242", backend.orders.get(0).get("uid"));
    }

    // Lifecycle forwarding, and the Mi exit dialog from back: "继续游戏" keeps the game, "退出" kills it.
    @Test
    public void t9_lifecycleAndExitDialog() {
        // A second activity is taken through every lifecycle callback to show that forwarding them
        // to the SDK does not throw; only its destruction is asserted.
        ActivityController<CommonGameActivity> c = Robolectric.buildActivity(CommonGameActivity.class).setup();
        c.newIntent(new Intent("again")).windowFocusChanged(true).saveInstanceState(new Bundle())
                .configurationChange(new Configuration()).pause().stop().restart().start().resume();
        shadowOf(c.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
        c.pause().stop().destroy();
        assertTrue(c.get().isDestroyed());

        assertTrue(sdk.hasExitGameDialog(act));
        // Back on the game shows the MiCommplatform exit dialog. The negative button only closes
        // it, and the positive button kills the process.
        act.onBackPressed();
        assertTrue(Screen.alertText(), Screen.alertText().contains("确定要退出游戏吗"));
        Screen.click(AlertDialog.BUTTON_NEGATIVE);
        assertNull(Screen.dialog());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(act.isFinishing());
        act.onBackPressed();
        Screen.click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // requestPermissions: granted -> callback; rationale denial -> guidance, retry asks again, cancel exits; permanent denial -> callback.
    @Test
    public void tA_requestPermissions() {
        // calls counts onPermissions invocations across the three cases below.
        final int[] calls = {0};
        MrPermsCallback cb = new MrPermsCallback() {
            public void onPermissions() { calls[0]++; }
        };
        String camera = android.Manifest.permission.CAMERA;
        shadowOf(app).grantPermissions(camera);
        // The permission is already granted, so the callback runs at once without starting a
        // request.
        sdk.requestPermissions(act, new String[]{camera}, cb);
        assertEquals(1, calls[0]);

        // The permission is denied and the rationale is shown. After the request comes back still
        // denied, the SDK shows its guidance alert. The positive button asks again; the second
        // denial leaves the count at 1 and shows the alert again, and the negative button finishes
        // the activity and kills the process.
        shadowOf(app).denyPermissions(camera);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        sdk.requestPermissions(act, new String[]{camera}, cb);
        answerPermissions(camera);
        assertEquals("权限申请 游戏运行需要一些必要的权限，请给予授权", Screen.alertText());
        Screen.click(AlertDialog.BUTTON_POSITIVE);
        answerPermissions(camera);
        assertEquals(1, calls[0]);
        assertTrue(Screen.alertText().startsWith("权限申请"));
        Screen.click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(act.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // With no rationale to show, which counts as a permanent denial, the SDK still calls the
        // callback after the request returns, bringing the count to 2.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(camera, false);
        sdk.requestPermissions(act, new String[]{camera}, cb);
        answerPermissions(camera);
        assertEquals(2, calls[0]);
    }

    /**
     * Takes the permission request the activity started and checks that it asks for the expected
     * permission. It answers RESULT_OK with no data, so the outcome depends on the grant state set
     * through the shadow, then idles the main looper.
     */
    private void answerPermissions(String asked) {
        ShadowActivity.IntentForResult request = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        assertEquals(asked, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        shadowOf(act).receiveResult(request.intent, Activity.RESULT_OK, null);
        Screen.idle();
    }

    /**
     * Waits out the repeat guard, then calls init, whose answer is ignored because init already
     * ran in t3, and then loginWithUI. Any answer that is not a UserInfoBean fails the test with
     * that answer's text.
     */
    private UserInfoBean login(Activity activity) {
        Screen.sleep(450);
        Screen.Result<Object> r = new Screen.Result<>();
        sdk.init(activity, this.<Void>cb(new Screen.Result<Object>()));
        sdk.loginWithUI(activity, this.<UserInfoBean>cb(r));
        Object user = r.await();
        assertTrue(String.valueOf(user), user instanceof UserInfoBean);
        return (UserInfoBean) user;
    }

    /**
     * Both outcomes go into the same Result, so the tests tell them apart by type: a GdError means
     * failure, and a bean or null means success.
     */
    private <T> GdCallback<T> cb(final Screen.Result<Object> r) {
        return new GdCallback<T>() {
            public void onSuccess(T result) { r.set(result); }
            public void onFail(GdError error) { r.set(error); }
        };
    }

    /**
     * Idling first lets the fragment transaction commit; the dialog is found by its tag and must
     * be showing.
     */
    private static DialogFragment permissionDialog(Activity activity) {
        Screen.idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("GdDialogFragment");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    /**
     * Joins every message logged under gd_common_sdk, one per line, so the tests can search the
     * SDK's request log.
     */
    private static String logs() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gd_common_sdk")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /**
     * Counts exact whole-line matches, not substrings.
     */
    private static int count(String line) {
        int n = 0;
        for (String l : logs().split("\n")) {
            n += l.equals(line) ? 1 : 0;
        }
        return n;
    }

    /**
     * Scans every "post data=" line and keeps the data= field of the last one, then URL-decodes
     * it. For example, "post data=a=1&data=%7B%7D" yields {}.
     */
    private static JSONObject lastCheckLoginData() throws Exception {
        String data = null;
        for (String l : logs().split("\n")) {
            for (String field : l.startsWith("post data=") ? l.substring(10).split("&") : new String[0]) {
                data = field.startsWith("data=") ? field.substring(5) : data;
            }
        }
        return new JSONObject(URLDecoder.decode(data, "UTF-8"));
    }

    /**
     * The final equality check also fails the test if more entries than expected arrived.
     */
    private static void awaitSize(final List<?> list, final int size) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() { return list.size() >= size; }
        });
        assertEquals(size, list.size());
    }

    /**
     * Polls for up to 10 s, settling 30 ms between tries, then asserts once more so that a timeout
     * fails the test.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Screen.settle(30);
        }
        assertTrue(condition.call());
    }

    /**
     * Type 2 and player r1 are what t7 expects in the posted game log.
     */
    private static ReportingLogBean logBean() {
        ReportingLogBean bean = new ReportingLogBean();
        bean.setType(2);
        bean.setPlayerId("r1");
        return bean;
    }
}
