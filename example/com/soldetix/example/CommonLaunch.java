/*
 * Runs the common layer end to end as one Robolectric test that prints what it sees instead of
 * asserting. The application comes from @Config, and the activity is built and resumed by an
 * ActivityController. The SDK singleton is then called in a fixed order: init after a
 * failing-or-not early login, then login, pay, game logs, account switch, logout, lifecycle, exit
 * dialog and permissions. Each asynchronous answer is collected through Answer or Screen.Result,
 * whose await runs the main looper until the callback fires. StubBackend's recorded lists
 * (activations, gameLogs) and MiCommplatform's counters are read after Screen.settle so that
 * background posts have landed.
 */
package com.soldetix.example;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.callaren.xiaomi.application.GameApplication;
import com.soldetix.common.CommonGdSdk;
import com.soldetix.common.entity.PurchaseBean;
import com.soldetix.common.entity.ReportingLogBean;
import com.soldetix.common.entity.UserInfoBean;
import com.soldetix.common.entity.callback.GdCallback;
import com.soldetix.common.entity.callback.GdError;
import com.soldetix.common.entity.callback.MrPermsCallback;
import com.soldetix.common.handler.DataCacheHandler;
import com.soldetix.stub.StubBackend;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start of the common layer: GameApplication (through ExampleGameApplication, pointed at the
 * stand-in backend) and the example game screen calling CommonGdSdk, each call in order, printing
 * what each call returned and what the screen showed. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class CommonLaunch {

    /**
     * These are granted to the application only after the permission dialog's confirm button was
     * clicked, and init's answer is awaited only after that grant.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * The "[common]" prefix keeps these lines apart from the init launchers' "[init test]" and
     * "[init xiaomi]" output.
     */
    static void print(String line) {
        System.out.println("[common] " + line);
    }

    /** Prints a GdCallback's answer and hands it on to {@link Screen.Result#await()}. */
    static class Answer<T> extends Screen.Result<String> implements GdCallback<T> {
        /**
         * The label printed in front of every answer, so interleaved callbacks can be told apart.
         */
        private final String call;

        Answer(String call) {
            this.call = call;
        }

        @Override
        public void onSuccess(T data) {
            // A UserInfoBean is shown as its uid and uname. Anything else goes through
            // String.valueOf, so a GdCallback<Void> success prints "null".
            String text = data instanceof UserInfoBean ? "uid=" + ((UserInfoBean) data).getUid()
                    + " uname=" + ((UserInfoBean) data).getUname() : String.valueOf(data);
            print(call + " -> onSuccess(" + text + ")");
            set("success");
        }

        @Override
        public void onFail(GdError error) {
            // A failure still completes the Result with "fail" rather than throwing, so one
            // failing call does not stop the rest of the run.
            print(call + " -> onFail(" + error.getCode() + ", " + error.getMsg() + ")");
            set("fail");
        }
    }

    @Test
    public void run() throws Exception {
        // Robolectric has already created ExampleGameApplication from @Config, so gd.baseUrl was
        // set and GameApplication.onCreate has run before this line.
        Application app = RuntimeEnvironment.getApplication();
        // The activations and gameLogs lists of this backend are read below to count what the SDK
        // posted.
        StubBackend backend = StubBackend.start();
        MiCommplatform mi = MiCommplatform.getInstance();
        CommonGdSdk sdk = CommonGdSdk.getInstance();
        print("application: backend " + backend.url() + ", Mi Init done=" + GameApplication.isInit
                + ", user agent set=" + !DataCacheHandler.infoBean.getAgent().isEmpty());

        // setup() runs create, start and resume, so CommonGameActivity has forwarded onCreate,
        // onStart and onResume before any SDK call.
        ActivityController<CommonGameActivity> controller = Robolectric.buildActivity(CommonGameActivity.class).setup();
        Activity game = controller.get();

        // Login is called before init. Whatever dialog this shows is printed and dismissed, so
        // that Screen.dialog() later finds the dialog opened by init.
        Answer<UserInfoBean> early = new Answer<>("loginWithUI before init");
        sdk.loginWithUI(game, early);
        early.await();
        print("  dialog: " + Screen.alertText());
        Screen.dialog().dismiss();

        Answer<Void> init = new Answer<>("init");
        sdk.init(game, init);
        Dialog permissionDialog = Screen.dialog();
        // The ids are looked up by name in the app's package at run time; getIdentifier returns 0
        // if a name is missing, and findViewById would then give null.
        TextView message = permissionDialog.findViewById(app.getResources().getIdentifier("mr_permission_dialog_msg", "id", app.getPackageName()));
        print("init without permissions, dialog: " + message.getText());
        permissionDialog.findViewById(app.getResources().getIdentifier("mr_permission_dialog_confirm", "id", app.getPackageName())).performClick();
        // Clicking confirm starts an activity. The application's shadow records it, and its action
        // and data are printed.
        Intent settings = shadowOf(app).getNextStartedActivity();
        print("  confirm opened: " + settings.getAction() + " " + settings.getData());
        shadowOf(app).grantPermissions(PERMS);
        // Pause and resume run after the grant, as when a user returns from settings. init.await
        // is reached only after these forwarded callbacks.
        controller.pause().resume();
        init.await();
        // settle lets background HTTP posts finish before the activations are counted. await alone
        // returns as soon as the callback fires.
        Screen.settle(300);
        print("  dialog closed=" + (Screen.dialog() == null) + ", activations posted=" + backend.activations.size());
        // A second init on the same activity. The activation count is printed again so it can be
        // compared with the first.
        Answer<Void> again = new Answer<>("init again");
        sdk.init(game, again);
        again.await();
        Screen.settle(300);
        print("  activations posted=" + backend.activations.size() + " (the active flag stops a second one)");

        Screen.sleep(450);
        Answer<UserInfoBean> login = new Answer<>("loginWithUI");
        sdk.loginWithUI(game, login);
        login.await();
        Screen.settle(300);
        // Read after settle, because the real-name check may start after the login callback has
        // already fired.
        print("  real-name checks started=" + mi.getRealNameVerifyCount() + " (the server answered adult 409)");

        // Screen.purchase fills amount, goods, player and server. Level and VIP level are specific
        // to the common PurchaseBean, so they are set here.
        PurchaseBean bean = Screen.purchase(new PurchaseBean());
        bean.setLevel("10");
        bean.setVipLevel("1");
        Answer<Void> pay = new Answer<>("pay");
        sdk.pay(game, bean, pay);
        pay.await();
        // The order id the SDK wrote into the bean is printed next to the cpOrderId
        // MiCommplatform's pay received, so the two can be compared.
        print("  order " + bean.getFxOrderId() + ", callback " + bean.getCallback() + ", Mi pay got order "
                + mi.getLastBuyInfo().getCpOrderId());

        ReportingLogBean log = new ReportingLogBean();
        log.setType(ReportingLogBean.ROLE_LOGIN);
        log.setPlayerId("role1");
        log.setPlayerName("玩家一");
        log.setServerId("s1");
        sdk.gameLog(game, log);
        Screen.settle(500);
        print("gameLog -> game logs posted=" + backend.gameLogs.size() + " " + backend.gameLogs);

        // These Answers are never awaited. They only print if the SDK calls them.
        sdk.registerSdkLogout(game, new Answer<Void>("sdk logout listener"));
        sdk.registerSwitchAccount(game, new Answer<UserInfoBean>("switch account listener"));
        UserInfoBean other = new UserInfoBean();
        other.setUid(424242);
        other.setUname("switched");
        // The listener the SDK keeps in DataCacheHandler.sdkSwitchAccListener is called directly
        // with uid 424242. The next gameLog's posted uid then shows which user the SDK reports.
        DataCacheHandler.sdkSwitchAccListener.onSuccess(other);
        sdk.gameLog(game, log);
        Screen.settle(500);
        // The last entry of gameLogs is the post made by the gameLog call just above.
        print("  gameLog after the switch posted uid=" + backend.gameLogs.get(backend.gameLogs.size() - 1).get("uid"));
        Answer<Void> logout = new Answer<>("logOut");
        sdk.logOut(game, logout);
        logout.await();

        // Each controller step reaches CommonGdSdk through the matching CommonGameActivity
        // override.
        controller.pause().stop().restart().start().resume();
        print("lifecycle forwarded: pause, stop, restart, start, resume");
        print("hasExitGameDialog -> " + sdk.hasExitGameDialog(game));
        sdk.showExitGameDialog(game);
        print("  exit dialog: " + Screen.alertText());
        // The negative button is clicked, then ShadowProcess.wasKilled shows whether the SDK
        // killed the process.
        Screen.click(AlertDialog.BUTTON_NEGATIVE);
        print("  stayed: process killed=" + ShadowProcess.wasKilled(android.os.Process.myPid()));

        // MrPermsCallback carries no value, so the Result only records that onPermissions was
        // called.
        final Screen.Result<Boolean> perms = new Screen.Result<>();
        sdk.requestPermissions(game, new String[]{Manifest.permission.CAMERA}, new MrPermsCallback() {
            @Override
            public void onPermissions() {
                perms.set(true);
            }
        });
        // The request is started for a result. Its intent is kept so receiveResult can answer that
        // same request.
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        // CAMERA is denied and the rationale flag set before the result is delivered, so the SDK
        // sees a denial that may still be asked again.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, null);
        print("requestPermissions denied -> dialog: " + Screen.alertText());
        // The positive button starts a second request for result, which is answered after granting
        // CAMERA.
        Screen.click(AlertDialog.BUTTON_POSITIVE);
        request = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, null);
        // isSet runs the looper before reading, so a callback posted by the result is counted.
        print("  retry asked again, granted -> callback called=" + perms.isSet());

        controller.pause().stop().destroy();
        print("done");
    }
}
