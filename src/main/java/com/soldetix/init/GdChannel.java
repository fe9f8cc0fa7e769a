/*
 * Bridges the SDK's public entry points to a channel-specific implementation chosen at runtime.
 * Callers such as GdActivity and GdApplication call these static methods. Each one logs the call
 * through LogUtil, then reflects into the channel class whose name was fixed once from
 * GdInit.channelName and GdInit.channelVer. A fresh channel instance serves each call, so any
 * state the channel keeps across calls has to live outside that instance. When forwarding fails,
 * value-returning methods fall back to false or null, and canEnterGame falls back to letting the
 * player in.
 */
package com.soldetix.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.soldetix.init.bean.PurchaseBean;
import com.soldetix.init.bean.ReportingLogBean;
import com.soldetix.init.utils.CallbackListener;
import com.soldetix.init.utils.CanEnterListener;
import com.soldetix.init.utils.FcmCallbackListener;
import com.soldetix.init.utils.LogUtil;
import com.soldetix.init.utils.LoginCallbackListener;
import com.soldetix.init.utils.LogoutCallbackListener;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Forwards every SDK call by reflection to the class
 * "com.soldetix.init.<channelName><channelVer>.Init". For example, channelName "qipa" with the
 * default empty channelVer gives "com.soldetix.init.qipa.Init". Each call loads that class, creates
 * a new instance through its public no-argument constructor, and invokes a public method with
 * exactly the parameter types listed here. Primitive parameters must stay primitive (int,
 * boolean), not boxed. Any failure is printed and swallowed: a missing class, a missing method, or
 * an exception thrown by the channel. The call then does nothing unless the method states another
 * fallback.
 */
public final class GdChannel {

    /**
     * Computed once, when GdChannel is first initialized, from whatever GdInit.channelName and
     * channelVer hold at that moment; later changes to those fields are not seen. Java string
     * concatenation turns a null channelName into the text "null", so GdApplication must set both
     * fields before any method here runs.
     */
    private static final String initClassName = "com.soldetix.init."+ GdInit.channelName+GdInit.channelVer+".Init";

    /**
     * Called from GdApplication.onCreate after all meta-data is copied; the channel receives the
     * Application as a Context.
     */
    public static void appCreate(Context context){

        LogUtil.i("【cp call GdChannel.appCreate method】");

        // Only Exception subclasses are caught, here and in every method below. An Error raised
        // while loading or initializing the channel class, such as ExceptionInInitializerError,
        // reaches the caller. An exception thrown inside the channel method arrives wrapped in
        // InvocationTargetException, so the printed trace shows it as the cause.
        try {
            Class<?> cls = Class.forName(initClassName);//动态加载
            Method method = cls.getMethod("appCreate", Context.class);
            // newInstance runs the channel's no-argument constructor on every call, so any
            // constructor work repeats each time a method here is used.
            method.invoke(cls.newInstance(),context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both attachBaseContext variants write the same log text, so the log does not show which
     * overload ran.
     */
    public static void attachBaseContext(Context context){

        LogUtil.i("【cp call GdChannel.attachBaseContext method】");

        try {
            Class<?> cls = Class.forName(initClassName);//动态加载
            Method method = cls.getMethod("attachBaseContext", Context.class);
            method.invoke(cls.newInstance(),context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The channel needs its own attachBaseContext(Context, Application) method. The one-argument
     * version is not tried as a fallback.
     */
    public static void attachBaseContext(Context base,Application application){

        LogUtil.i("【cp call GdChannel.attachBaseContext method】");

        try {
            Class<?> cls = Class.forName(initClassName);//动态加载
            Method method = cls.getMethod("attachBaseContext", Context.class,Application.class);
            method.invoke(cls.newInstance(),base,application);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Used directly by GdActivity.onCreate(Activity), and as the fallback of the Bundle variant
     * below.
     */
    public static void activityCreate(Activity activity){

        LogUtil.i("【cp call GdChannel.activityCreate method,activity:"+activity+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("activityCreate", Activity.class);
            method.invoke(cls.newInstance(),activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void activityCreate(Activity activity, Bundle savedInstanceState){

        LogUtil.i("【cp call GdChannel.activityCreate method,activity:"+activity+"】");

        // Only the "qipa" channel is looked up with the (Activity, Bundle) signature. Every other
        // channel goes through activityCreate(Activity), so savedInstanceState never reaches it.
        // For those channels the log line is also written twice, once here and once in the
        // one-argument method.
        if("qipa".equals(GdInit.channelName)){
            try {
                Class<?> cls = Class.forName(initClassName);
                Method method = cls.getMethod("activityCreate", Activity.class, Bundle.class);
                method.invoke(cls.newInstance(),activity,savedInstanceState);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            activityCreate(activity);
        }
    }

    /**
     * GdActivity.onDestroy calls GdInit.onDestory first, so this forward runs after it.
     */
    public static void	onDestroy(Activity activity){

        LogUtil.i("【cp call GdChannel.onDestroy method】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("onDestroy", Activity.class);
            method.invoke(cls.newInstance(),activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void	onPause(Activity activity){

        LogUtil.i("【cp call GdChannel.onPause method】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("onPause", Activity.class);
            method.invoke(cls.newInstance(),activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * onLoginSucc and onPurchase are plain notifications: they return nothing, and whether they
     * succeeded or failed shows only in the log.
     */
    public static void	onLoginSucc(Activity activity){

        LogUtil.i("【cp call GdChannel.onLoginSucc method】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("onLoginSucc", Activity.class);
            method.invoke(cls.newInstance(),activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void	onPurchase(Activity activity, int amount){

        LogUtil.i("【cp call GdChannel.onPurchase method, amount:"+amount+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("onPurchase", Activity.class, int.class);
            method.invoke(cls.newInstance(),activity, amount);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onStart(Activity activity) {

        LogUtil.i("【cp call GdChannel.onStart method, activity:"+activity+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("onStart", Activity.class);
            method.invoke(cls.newInstance(),activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onRestart(Activity activity) {

        LogUtil.i("【cp call GdChannel.onRestart method, activity:"+activity+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("onRestart", Activity.class);
            method.invoke(cls.newInstance(),activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onResume(Activity activity) {

        LogUtil.i("【cp call GdChannel.onResume method, activity:"+activity+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("onResume", Activity.class);
            method.invoke(cls.newInstance(),activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onStop(Activity activity) {

        LogUtil.i("【cp call GdChannel.onStop method, activity:"+activity+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("onStop", Activity.class);
            method.invoke(cls.newInstance(),activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event){

        LogUtil.i("【cp call GdChannel.onKeyDown method, activity:"+activity+",keyCode:"+keyCode+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("onKeyDown", Activity.class, int.class, KeyEvent.class);
            // invoke boxes the channel's boolean into a Boolean, and the cast unboxes it. Any
            // failure, including a missing channel method, returns false, which is the value an
            // activity returns for a key it did not handle.
            return (boolean) method.invoke(cls.newInstance(),activity,keyCode,event);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {

        LogUtil.i("【cp call GdChannel.onWindowFocusChanged method, activity:"+activity+",hasFocus:"+hasFocus+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("onWindowFocusChanged", Activity.class, boolean.class);
            method.invoke(cls.newInstance(),activity,hasFocus);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

        LogUtil.i("【cp call GdChannel.onActivityResult method, requestCode:"+requestCode+",resultCode:"+resultCode+",intent:"+intent+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("onActivityResult", Activity.class,int.class, int.class, Intent.class);
            method.invoke(cls.newInstance(),activity, requestCode, resultCode, intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onNewIntent(Activity activity, Intent newIntent) {

        LogUtil.i("【cp call GdChannel.onNewIntent method, intent:"+newIntent+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("onNewIntent", Activity.class,Intent.class);
            method.invoke(cls.newInstance(),activity, newIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onConfigurationChanged(Activity activity, Configuration configuration) {

        LogUtil.i("【cp call GdChannel.onConfigurationChanged method, activity:"+activity+", configuration:"+configuration+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("onConfigurationChanged", Activity.class,Configuration.class);
            method.invoke(cls.newInstance(),activity, configuration);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * outState is passed on by reference, so anything the channel writes into it ends up in the
     * Bundle the activity is saving.
     */
    public static void onSaveInstanceState(Activity activity, Bundle outState) {

        LogUtil.i("【cp call GdChannel.onSaveInstanceState method, activity:"+activity+",bundle:"+outState+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("onSaveInstanceState", Activity.class,Bundle.class);
            method.invoke(cls.newInstance(),activity, outState);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other lifecycle forwards, no Activity is passed; the channel method takes only a
     * Bundle.
     */
    public static void onRestoreInstanceState(Bundle savedInstanceState) {

        LogUtil.i("【cp call GdChannel.onRestoreInstanceState method, ,bundle:"+savedInstanceState+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("onRestoreInstanceState", Bundle.class);
            method.invoke(cls.newInstance(), savedInstanceState);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        // The arrays are concatenated directly, so the log shows their type and hash, not the
        // permission names or results.
        LogUtil.i("【cp call GdChannel.onRequestPermissionsResult method, requestCode:"+requestCode+",permissions:"+permissions+",grantResults:"+grantResults+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("onRequestPermissionsResult", Activity.class, int.class,String[].class,int[].class);
            method.invoke(cls.newInstance(),activity, requestCode, permissions, grantResults);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The listener is passed through untouched. Whether and when it is called is up to the
     * channel, and nothing here calls it on failure.
     */
    public static void gameShowFcm(Activity activity,FcmCallbackListener listener){

        LogUtil.i("【cp call GdChannel.gameShowFcm method, listener:"+listener+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("gameShowFcm", Activity.class,FcmCallbackListener.class);
            method.invoke(cls.newInstance(),activity, listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void gamePurchase(Activity activity,PurchaseBean bean){

        // bean.toString() runs before the try block, so a null bean throws NullPointerException to
        // the caller and nothing is forwarded. gameLog, getPurchaseExtInfo and canEnterGame log
        // their beans the same way.
        LogUtil.i("【cp call GdChannel.gamePurchase method, bean:"+bean.toString()+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("gamePurchase", Activity.class, PurchaseBean.class);
            method.invoke(cls.newInstance(),activity,bean);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * If forwarding fails, the listener is never called, so a caller waiting on it gets no answer.
     */
    public static void gameLogin(Activity activity,LoginCallbackListener listener){

        LogUtil.i("【cp call GdChannel.gameLogin method, activity:"+activity+",listener:"+listener+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("gameLogin", Activity.class,LoginCallbackListener.class);
            method.invoke(cls.newInstance(),activity,listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * As with gameLogin, a failed forward means the listener is never called.
     */
    public static void gameLogout(Activity activity,LogoutCallbackListener listener){

        LogUtil.i("【cp call GdChannel.gameLogout method, listener:"+listener+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("gameLogout", Activity.class,LogoutCallbackListener.class);
            method.invoke(cls.newInstance(),activity,listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void gameLog(Activity activity,ReportingLogBean bean){

        LogUtil.i("【cp call GdChannel.gameLog method, bean:"+bean.toString()+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("gameLog", Activity.class, ReportingLogBean.class);
            method.invoke(cls.newInstance(),activity,bean);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The channel instance created for this call is not kept here. For the listener to outlive the
     * call, the channel must store it somewhere that outlives that instance.
     */
    public static void setAppLogoutListener(Activity activity,LogoutCallbackListener listener){

        LogUtil.i("【cp call GdChannel.setAppLogoutListener method, activity:"+activity+",listener:"+listener+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("setAppLogoutListener", Activity.class, LogoutCallbackListener.class);
            method.invoke(cls.newInstance(),activity,listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void appLogout(Activity activity){

        LogUtil.i("【cp call GdChannel.appLogout method, activity:"+activity+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("appLogout", Activity.class);
            method.invoke(cls.newInstance(),activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the channel's JSONObject as is, or null when the class or method is missing or the
     * channel throws. A channel that returns null cannot be told apart from a failure.
     */
    public static JSONObject getPurchaseExtInfo(PurchaseBean purchaseBean){

        LogUtil.i("【cp call GdChannel.getPurchaseExtInfo method, purchaseBean:"+purchaseBean.toString()+"】");

        JSONObject result = null;
        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("getPurchaseExtInfo", PurchaseBean.class);
            // If the channel method returns something other than a JSONObject, the cast throws
            // ClassCastException, which is caught below, and result stays null.
            result = (JSONObject) method.invoke(cls.newInstance(),purchaseBean);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns false when forwarding fails, so an unreachable channel reports every type as
     * unsupported. The log is written after the call so the line carries the final answer.
     */
    public static boolean isSupport(String type){

        boolean isSupport = false;
        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("isSupport", String.class);
            // If the channel's method returns a non-boolean type, the cast throws and isSupport
            // stays false.
            isSupport = (boolean) method.invoke(cls.newInstance(),type);
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtil.i("【cp call GdChannel.isSupport method, type:"+type+", isSupport:"+isSupport+"】");
        return isSupport;
    }

    public static void openCommunity(Activity activity) {

        LogUtil.i("【cp call GdChannel.openCommunity method, activity:"+activity+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("openCommunity", Activity.class);
            method.invoke(cls.newInstance(),activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The channel method must declare HashMap, not Map, because getMethod matches HashMap.class
     * exactly. methodName and paramsMap are passed on as data; they are not used for a reflective
     * lookup here.
     */
    public static void callExtendMethod(Activity activity,String methodName, HashMap<String, String> paramsMap, CallbackListener listener){

        LogUtil.i("【cp call GdChannel.callExtendMethod method, activity:"+activity+", methodName:"+methodName+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("callExtendMethod", Activity.class,String.class, HashMap.class, CallbackListener.class);
            method.invoke(cls.newInstance(),activity, methodName, paramsMap,listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fails open: when forwarding fails, the listener is told true so the game can be entered
     * anyway.
     */
    public static void canEnterGame(ReportingLogBean bean,CanEnterListener canEnterListener){

        LogUtil.i("【cp call GdChannel.canEnterGame method, bean:"+bean.toString()+"】");

        try {
            Class<?> cls = Class.forName(initClassName);
            Method method = cls.getMethod("canEnterGame", ReportingLogBean.class, CanEnterListener.class);
            method.invoke(cls.newInstance(),bean, canEnterListener);
        }catch (Exception e){
            e.printStackTrace();
            // With a null canEnterListener, this fallback throws NullPointerException out of the
            // catch block.
            canEnterListener.canEnterListener(true);
        }
    }
}
