/*
 * Drives the channel splash screen that both init launchers share, and returns the game activity
 * that splash screen opened. It builds the given SplashActivity and advances the looper clock so
 * its delayed privacy dialog appears. It then accepts the dialog, grants any permissions it asked
 * for, and polls until the splash starts an activity with a component. That intent is used to
 * build and resume GameActivity, whose controller the launcher keeps for the rest of its run.
 */
package com.soldetix.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldetix.init.GdInit;
import com.soldetix.stub.StubBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The init layer's start under Robolectric, shared by the two channel launchers: the channel's
 * launcher SplashActivity (placeholder image, privacy dialog, permissions, GdInit.initSdk), then
 * the game's main activity that it opens.
 */
final class InitStart {

    private InitStart() {
    }

    static ActivityController<GameActivity> start(Class<? extends Activity> splashClass, String tag) {
        StubBackend backend = StubBackend.start();
        print(tag, "application: channel " + GdInit.channelName + ", gameId " + GdInit.gameId
                + ", sdk url " + GdInit.infoBean.getSdkUrl() + " (stand-in " + backend.url() + "), oaid " + GdInit.oaid);
        Activity splash = Robolectric.buildActivity(splashClass).setup().get();
        // This assumes the splash layout's first child holds the image as its own first child. A
        // different layout would fail the casts.
        ViewGroup screen = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) screen.getChildAt(0);
        print(tag, "splash shows its placeholder image: " + image.getDrawable());
        // idleFor advances the looper clock by 1.6 s, so tasks the splash screen posted with a
        // delay run now. idle() alone would run only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        print(tag, "  privacy dialog: " + Screen.alertText().replace("\n", " "));
        Screen.click(AlertDialog.BUTTON_POSITIVE);
        // Null when the splash asked for no permissions, in which case the grant step is skipped.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            // One GRANTED result per requested permission, so the arrays passed to
            // onRequestPermissionsResult have matching lengths.
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
            // The grant is also recorded in the application's shadow, so later permission checks
            // agree with the results handed to the splash screen.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            print(tag, "  permissions asked and granted: " + String.join(", ", request.requestedPermissions));
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // Polls for up to 10 s of real time. getNextStartedActivity removes what it returns, so
        // intents without a component are passed over.
        long end = System.currentTimeMillis() + 10000;
        Intent next = shadowOf(splash).getNextStartedActivity();
        while ((next == null || next.getComponent() == null) && System.currentTimeMillis() < end) {
            Screen.settle(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        print(tag, "  initSdk done, device id " + GdInit.infoBean.getImeiId() + ", post data "
                + GdInit.infoBean.getPostData());
        print(tag, "  opened the game's main activity: " + next.getComponent().getClassName());
        // GameActivity is built from the splash screen's own intent, so whatever extras it carried
        // reach GdActivity.onCreate.
        return Robolectric.buildActivity(GameActivity.class, next).setup();
    }

    static void print(String tag, String line) {
        System.out.println("[" + tag + "] " + line);
    }
}
