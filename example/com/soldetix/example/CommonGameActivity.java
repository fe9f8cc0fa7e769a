/*
 * Forwards each Activity callback to the CommonGdSdk singleton, passing itself, and always calls
 * super first so the framework's own work is done before the SDK sees the event. Back presses are
 * the one place it decides anything: CommonGdSdk is asked whether it has an exit dialog, and if so
 * that dialog replaces the default behaviour. CommonLaunch drives it through Robolectric's
 * ActivityController, so each controller step (create, pause, stop, restart, ...) reaches the SDK
 * through the matching override here.
 */
package com.soldetix.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.soldetix.common.CommonGdSdk;

/**
 * Example game screen for the common layer: forwards its Activity callbacks to CommonGdSdk, as a
 * game does. The launcher and the tests call the game API on it.
 */
public class CommonGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonGdSdk.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CommonGdSdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CommonGdSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonGdSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonGdSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CommonGdSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonGdSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CommonGdSdk.getInstance().onNewIntent(this, intent);
    }

    /**
     * CommonLaunch answers the SDK's permission request with receiveResult on this activity, and
     * that answer reaches the SDK only through this forward.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommonGdSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CommonGdSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonGdSdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        CommonGdSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CommonGdSdk.getInstance().onSaveInstanceState(this, outState);
    }

    /**
     * When the SDK reports an exit dialog, super is skipped, so the activity is not finished by
     * the press. The dialog's buttons then decide.
     */
    @Override
    public void onBackPressed() {
        if (CommonGdSdk.getInstance().hasExitGameDialog(this)) {
            CommonGdSdk.getInstance().showExitGameDialog(this);
        } else {
            super.onBackPressed();
        }
    }
}
