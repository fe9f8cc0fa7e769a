/*
 * Runs the init layer's test channel as one printing Robolectric test. InitStart handles the
 * splash screen and returns the GameActivity controller. GdInit's static API is then called in
 * order: back key, login twice, purchase, logs, logout, web windows, community, delete account and
 * logout. Answers come through Screen.Result, dialogs are read and clicked through Screen, and
 * StubBackend's apiLogs and gameLogs show what reached the backend.
 */
package com.soldetix.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.soldetix.init.GdActivity;
import com.soldetix.init.GdInit;
import com.soldetix.init.R;
import com.soldetix.init.bean.PurchaseBean;
import com.soldetix.init.bean.ReportingLogBean;
import com.soldetix.init.bean.UserInfoBean;
import com.soldetix.init.utils.CanEnterListener;
import com.soldetix.init.utils.DeleteAccountCallback;
import com.soldetix.init.utils.LogoutCallbackListener;
import com.soldetix.init.utils.UserCallbackListener;
import com.soldetix.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start of the init layer through its `test` channel: SplashActivity under GdApplication (through
 * ExampleGdApplication, pointed at the stand-in backend), then the example game screen calling
 * GdInit, each call in order, printing what each call returned and what the screen showed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGdApplication.class)
public class InitTestChannelLaunch {

    /**
     * The "[init test]" prefix used by InitStart.print.
     */
    private static final String TAG = "init test";

    static void print(String line) {
        InitStart.print(TAG, line);
    }

    /**
     * Advances the looper clock by one second, so tasks the SDK posted with a delay run.
     * Screen.settle only runs tasks already due while real time passes.
     */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void run() {
        StubBackend backend = StubBackend.start();
        ActivityController<GameActivity> controller = InitStart.start(com.soldetix.init.test.SplashActivity.class, TAG);
        final Activity game = controller.get();
        print("GdActivity.onCreate set up the screen: fragment manager " + (GdInit.fragmentManager != null)
                + ", orientation " + GdInit.infoBean.getOri());
        // GdActivity.onKeyDown is called directly rather than through the activity. The dialog it
        // leaves is printed, then closed with the negative button.
        print("  back key consumed=" + GdActivity.onKeyDown(game, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                + ", dialog: " + Screen.alertText());
        Screen.click(AlertDialog.BUTTON_NEGATIVE);

        GdInit.setAppLogoutListener(game, new LogoutCallbackListener() {
            @Override
            public void callback() {
                print("  the game's logout listener was called");
            }
        });
        final Screen.Result<UserInfoBean> user = new Screen.Result<>();
        UserCallbackListener toGame = new UserCallbackListener() {
            @Override
            public void callback(UserInfoBean bean) {
                print("  user handed to the game: uid=" + bean.getUid() + " uname=" + bean.getUname());
                user.set(bean);
            }
        };
        // The first login shows an AlertDialog whose own view is an EditText. A name is typed into
        // it and the positive button accepts it.
        GdInit.gameLogin(game, toGame);
        AlertDialog nameDialog = (AlertDialog) Screen.dialog();
        print("gameLogin asks a name: " + Screen.alertText() + ", hint " + ((EditText) shadowOf(nameDialog).getView()).getHint());
        ((EditText) shadowOf(nameDialog).getView()).setText("9kankan");
        Screen.click(AlertDialog.BUTTON_POSITIVE);
        user.await();
        Screen.settle(200);
        later();
        // No dialog is clicked for the second login, so this await completes only if the SDK
        // answers without asking for a name.
        final Screen.Result<UserInfoBean> again = new Screen.Result<>();
        GdInit.gameLogin(game, new UserCallbackListener() {
            @Override
            public void callback(UserInfoBean bean) {
                again.set(bean);
            }
        });
        print("  next login asks no name, uid=" + again.await().getUid());
        Screen.settle(200);
        later();

        PurchaseBean bean = Screen.purchase(new PurchaseBean());
        GdInit.gamePurchase(game, bean);
        Screen.settle(1000);
        print("gamePurchase: order " + bean.getOrderId() + ", pay window open="
                + (GdInit.fragmentManager.findFragmentByTag("gdsdk_webview_fragment") != null));
        // Called with 6, the same amount Screen.purchase set. The last apiLogs entry's "tag" shows
        // what the SDK reported.
        GdInit.onPurchase(game, 6);
        Screen.settle(1000);
        print("  onPurchase closed it=" + (GdInit.fragmentManager.findFragmentByTag("gdsdk_webview_fragment") == null)
                + ", reported " + backend.apiLogs.get(backend.apiLogs.size() - 1).get("tag"));

        ReportingLogBean log = new ReportingLogBean();
        log.setType(ReportingLogBean.ROLE_LOGIN);
        log.setPlayerId("role1");
        GdInit.gameLog(game, log);
        Screen.settle(500);
        print("gameLog type 2 posted, game logs=" + backend.gameLogs.size());
        GdInit.gdLogout(game);
        Screen.settle(500);
        print("  gdLogout toast: " + Screen.toast());
        GdInit.setLogoutAndReLogin(new Runnable() {
            @Override
            public void run() {
                print("  execLogoutAndReLogin ran the game's re-login");
            }
        });
        // Runs the Runnable registered just above.
        GdInit.execLogoutAndReLogin();

        // Takes no activity, so it relies on GdInit.fragmentManager. idle() then commits the
        // fragment before it is looked up.
        GdInit.showPrivacyUseragreement();
        Screen.idle();
        DialogFragment web = (DialogFragment) GdInit.fragmentManager.findFragmentByTag("gdsdk_webview_fragment");
        print("user agreement window: " + web.getArguments().getString("webUrl"));
        // Dismissed so that the same tag is free before the QR code window opens.
        web.dismiss();
        GdInit.showQrCode(game, "https://pay.example/qr", "wx");
        Screen.idle();
        print("  QR code window open, toast: " + Screen.toast());

        print("isSupport(openCommunity)=" + GdInit.isSupport("openCommunity"));
        GdInit.openCommunity(game);
        print("  openCommunity toast: " + Screen.toast());
        // Reuses the role-login log from above as the role to check.
        GdInit.canEnterGame(log, new CanEnterListener() {
            @Override
            public void canEnterListener(boolean canEnter) {
                print("  canEnterGame -> " + canEnter);
            }
        });

        GdInit.gameDeleteAccount(game, new DeleteAccountCallback() {
            @Override
            public void callback(int code, String msg) {
                print("  delete account answered: " + code + " " + msg);
            }
        });
        // The agree checkbox is ticked before the negative button is clicked, and settle gives the
        // backend call time to answer.
        AlertDialog delete = (AlertDialog) Screen.dialog();
        print("delete account dialog: " + Screen.alertText());
        ((CheckBox) delete.findViewById(R.id.gd_init_delete_account_agree)).setChecked(true);
        Screen.click(AlertDialog.BUTTON_NEGATIVE);
        Screen.settle(1000);

        GdInit.gameLogout(game, new LogoutCallbackListener() {
            @Override
            public void callback() {
                print("gameLogout -> the game's listener was called");
            }
        });
        controller.pause().stop().destroy();
        // getShownDialogs counts every dialog shown during the run, including ones already
        // dismissed.
        print("done, dialogs shown: " + ShadowDialog.getShownDialogs().size());
    }
}
