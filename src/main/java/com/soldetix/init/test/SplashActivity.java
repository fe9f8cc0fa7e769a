/*
 * Splash screen that shows a centered image fading in and, after 1.5 seconds, passes to
 * GdSplashActivityNew for the privacy-agreement and permission checks. When those finish,
 * GdInit.initSdk runs, and on success the class named by GdInit.mainActivity is started and the
 * splash finishes. Permission results are forwarded to GdSplashActivityNew, and pending posts are
 * cleared on destroy so a closed splash never starts the checks.
 */
package com.soldetix.init.test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soldetix.init.GdInit;
import com.soldetix.init.GdSplashActivityNew;
import com.soldetix.init.utils.CallbackListener;

public class SplashActivity extends Activity {
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GdInit.setStatusBarTranslucent(getWindow());
        setContentView(addSplashImg(this, "test_loading_bg"));
        handler = new Handler();
        // The 1500 ms delay is shorter than the 2000 ms fade, so the checks start before the image
        // is fully visible.
        handler.postDelayed(new java.lang.Runnable() {
            @Override
            public void run() {
                checkXieyiAndPermission();
            }
        }, 1500);
    }


    private RelativeLayout addSplashImg(Activity context, String resDrawableName) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams);
        // The drawable is looked up by name at run time; a missing name gives identifier 0, and
        // getDrawable then throws Resources.NotFoundException.
        imageView.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(resDrawableName, "drawable", getPackageName())));
        layout.addView(imageView);
        addAlphaAnimation(imageView);
        return layout;
    }


    private void addAlphaAnimation(ImageView imageView) {
        // true makes the animations in the set share one interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(2000);
        animationSet.addAnimation(alphaAnimation);
        imageView.startAnimation(animationSet);
    }


    /**
     * 检查隐私协议和权限，完成后初始化 SDK
     */
    private void checkXieyiAndPermission() {
        //检查隐私协议和权限
        GdSplashActivityNew.onCreate(this, this, new GdSplashActivityNew.Callback() {
            @Override
            public void onFinish() {
                initCpSdk();
            }
        });
    }

    private void initCpSdk() {
        //初始化 SDK
        GdInit.initSdk(this, new CallbackListener() {
            @Override
            public void onSuccess(String result) {
                //进入首页
                go();
            }
        });
    }

    /**
     * 权限回调交给 SDK 处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GdSplashActivityNew.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    private void go() {
        try {
            // If the class named by GdInit.mainActivity cannot be found, the error is only printed
            // and the splash stays open without finishing.
            startActivity(new Intent(this, Class.forName(GdInit.mainActivity)));
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, including the delayed check posted in
        // onCreate.
        handler.removeCallbacksAndMessages(null);
    }
}
