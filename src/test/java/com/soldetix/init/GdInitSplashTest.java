/*
 * Robolectric test of the first app start. SplashActivity shows its loading image and, after a
 * delay, the privacy dialog; once it is accepted, it asks for READ_PHONE_STATE, runs init against
 * StubBackend (retrying after a network failure) and opens GameActivity. The test runs alone in
 * its class because GdInit's static device data lasts for the JVM, and only the very first init is
 * sent with first=1 and a new did.
 */
package com.soldetix.init;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soldetix.example.ExampleGdApplication;
import com.soldetix.example.GameActivity;
import com.soldetix.example.Screen;
import com.soldetix.init.test.SplashActivity;
import com.soldetix.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// The first start in its own JVM: GdInit keeps its device data (post data, first-run did) between tests of one JVM.
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGdApplication.class)
public class GdInitSplashTest {

    // Placeholder, privacy (links, refuse exits, agree kept), permissions, init failure retry, first-run did, game
    @Test
    public void splashRunsPrivacyPermissionsAndInitThenOpensTheGame() throws Exception {
        StubBackend backend = StubBackend.start();
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The first splash takes the refusal path. Its first view is the loading image, created
        // from test_loading_bg.
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = refused.findViewById(android.R.id.content);
        ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.test_loading_bg, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Advancing the main looper by 1.6 s lets the splash delay pass, and the privacy dialog
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(Screen.alertText().contains("用户协议与隐私政策"));
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        TextView text = (TextView) ((ScrollView) shadowOf(privacy).getView()).getChildAt(0);
        assertTrue(text.getText().toString().contains("• 设备信息：读取设备唯一标识"));
        Spanned spanned = (Spanned) text.getText();
        // The span at index 1 opens the privacy policy. It shows a web fragment whose URL carries
        // a ?time= query.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[1].onClick(text);
        Screen.idle();
        DialogFragment policy = (DialogFragment) GdInit.fragmentManager.findFragmentByTag("gdsdk_webview_fragment");
        assertTrue(policy.getArguments().getString("webUrl").startsWith(GdInit.privacyPrivacypolicy + "?time="));
        policy.dismiss();
        // Refusing the privacy terms finishes the splash and kills the process.
        privacy.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screen.idle();
        assertTrue(refused.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The second splash takes the accepting path: the positive button stores privacy_agreed
        // and then requests READ_PHONE_STATE through the system request activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Screen.click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(GdInit.sharedPreferences.getBoolean("privacy_agreed", false));
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{"android.permission.READ_PHONE_STATE"}, asked);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());

        // The test binds a free port and closes it at once, so nothing listens there and init
        // fails with the network error.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        setSdkUrl(app, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        // The result is delivered directly, and the denial does not stop init. The failure alert
        // is polled for up to 500 × 20 ms, and no game activity may start.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, new int[]{PackageManager.PERMISSION_DENIED});
        for (int i = 0; i < 500 && !Screen.alertText().startsWith("初始化失败"); i++) {
            Screen.settle(20);
        }
        assertEquals("初始化失败 网络异常，请检查网络后重试!", Screen.alertText());
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // With the real URL back, the alert's positive button retries init, and the test waits
        // until the next activity has been started.
        setSdkUrl(app, backend.url());
        Screen.click(AlertDialog.BUTTON_POSITIVE);
        for (int i = 0; i < 500 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Screen.settle(20);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // This first activation carries first=1 along with the game id, channel name, oaid and
        // device model. The generated did, which starts with "did", is saved, the isFrist flag is
        // cleared, post data begins with device_id=<did>, and a gdsid cookie is kept.
        Map<String, String> init = backend.activations.get(0);
        assertEquals("1", init.get("first"));
        assertEquals("6", init.get("game_id"));
        assertEquals("test", init.get("channel_name"));
        assertEquals(GdInit.oaid, init.get("oaid"));
        assertEquals(Build.MODEL, init.get("model"));
        String did = GdInit.sharedPreferences.getString("my_imei_data", "");
        assertTrue(did.startsWith("did"));
        assertFalse(GdInit.sharedPreferences.getBoolean("isFrist", true));
        assertTrue(GdInit.infoBean.getPostData().startsWith("device_id=" + did + "&"));
        assertTrue(GdInit.sharedPreferences.getString("my_cookie_data", "").startsWith("gdsid="));
    }

    /**
     * Writes sdkUrl into the app's meta-data, then has infoBean.setSdkUrl read it again, so the
     * next request goes to the new address.
     */
    private static void setSdkUrl(Application app, String url) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("sdkUrl", url);
        GdInit.infoBean.setSdkUrl(app);
    }
}
