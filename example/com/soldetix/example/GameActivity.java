/*
 * Forwards each Activity callback to GdActivity's static methods, passing itself, always after
 * super, except where a return value or a missing argument changes the pattern. onKeyDown lets
 * GdActivity consume a key before the default handling. onRestoreInstanceState hands only the
 * Bundle over. InitStart builds this activity from the intent the splash screen started, and the
 * launchers then call GdInit and GdActivity against it.
 */
package com.soldetix.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.soldetix.init.GdActivity;

/**
 * Example game screen for the init layer (the app's meta-data mainActivity): forwards its Activity
 * callbacks to GdActivity, as a game does. The launchers and the tests call GdInit on it.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is passed on too, so GdActivity sees state from an earlier instance.
        GdActivity.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GdActivity.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GdActivity.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GdActivity.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GdActivity.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GdActivity.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GdActivity.onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // GdActivity sees the key first. If it returns true, super is never called, so for example
        // a consumed back key does not finish the activity.
        return GdActivity.onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GdActivity.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GdActivity.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GdActivity.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GdActivity.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        GdActivity.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GdActivity.onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // No activity is passed here, unlike the other forwards.
        GdActivity.onRestoreInstanceState(savedInstanceState);
    }
}
