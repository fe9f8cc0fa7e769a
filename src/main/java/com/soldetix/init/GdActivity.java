/*
 * Static hooks a host activity calls from its own lifecycle callbacks, each forwarding to the
 * matching GdChannel method (onCreate goes to activityCreate). Only the two onCreate variants and
 * onDestroy do local work first. onCreate stores the activity's FragmentManager in
 * GdInit.fragmentManager and runs initScale, initOri and checkInit before the channel sees the
 * activity. onDestroy runs GdInit.onDestory before the channel's onDestroy.
 */
package com.soldetix.init;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public final class GdActivity {

    public static void onCreate(Activity activity){
        GdInit.fragmentManager = activity.getFragmentManager();
        GdInit.initScale(activity);
        GdInit.initOri(activity);
        GdInit.checkInit(activity);
		GdChannel.activityCreate(activity);
    }

    /**
     * The Bundle reaches the channel only when channelName is "qipa". For any other channel,
     * GdChannel drops it and calls the one-argument activityCreate instead.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState){
        GdInit.fragmentManager = activity.getFragmentManager();
        GdInit.initScale(activity);
        GdInit.initOri(activity);
        GdInit.checkInit(activity);
		GdChannel.activityCreate(activity,savedInstanceState);
    }

    public static void	onPause(Activity activity){
		GdChannel.onPause(activity);
    }

    public static void	onDestroy(Activity activity){
		GdInit.onDestory();
		GdChannel.onDestroy(activity);
    }

    public static void onStart(Activity activity) {
		GdChannel.onStart(activity);
    }

    public static void onRestart(Activity activity) {
		GdChannel.onRestart(activity);
    }

    public static void onResume(Activity activity) {
		GdChannel.onResume(activity);
    }

    public static void onStop(Activity activity) {
		GdChannel.onStop(activity);
    }

    /**
     * Returns the channel's answer, or false when forwarding fails for any reason.
     */
    public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event){
         return GdChannel.onKeyDown(activity,keyCode,event);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		GdChannel.onWindowFocusChanged(activity,hasFocus);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
		GdChannel.onConfigurationChanged(activity,newConfig);
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState){
		GdChannel.onSaveInstanceState(activity,outState);
    }

    /**
     * Takes no activity, matching the channel method, which receives only the Bundle.
     */
    public static void onRestoreInstanceState(Bundle savedInstanceState){
		GdChannel.onRestoreInstanceState(savedInstanceState);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
		GdChannel.onActivityResult(activity,requestCode,resultCode,data);
    }

    public static void onNewIntent(Activity activity, Intent newIntent){
		GdChannel.onNewIntent(activity,newIntent);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        GdChannel.onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }

}
