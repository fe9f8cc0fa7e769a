/*
 * Launcher splash screen. It shows a centred drawable on a white background and, after 1.5
 * seconds, runs GdSplashActivityNew. When that finishes it runs GdInit.initSdk, and on success it
 * opens the activity class named in GdInit.mainActivity and closes itself. The cancel and failure
 * callbacks do nothing, so in those cases the splash stays on screen. onDestroy cancels the
 * delayed start if the screen closes early.
 */
package com.soldetix.init.xiaomi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soldetix.init.GdInit;
import com.soldetix.init.GdSplashActivityNew;
import com.soldetix.init.utils.CallbackListener;

public class SplashActivity extends Activity {
    private Handler mHandler = new Handler();

    /**
     * The steps are chained: GdInit.initSdk starts only from GdSplashActivityNew's onFinish, and
     * go only from initSdk's onSuccess.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            GdSplashActivityNew.onCreate(SplashActivity.this, SplashActivity.this, new GdSplashActivityNew.Callback() {
                @Override
                public void onFinish() {
                    GdInit.initSdk(SplashActivity.this, new CallbackListener() {
                        @Override
                        public void onSuccess(String msg) {
                            go();
                        }

                        @Override
                        public void onCannel() {

                        }

                        @Override
                        public void onFaild(String error) {

                        }
                    });
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        GdInit.setStatusBarTranslucent(getWindow());

        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        relativeLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

        ImageView imageView = new ImageView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(lp);
        // The drawable is found by name at runtime; if no resource with that name exists,
        // getIdentifier returns 0 and getDrawable throws Resources.NotFoundException.
        imageView.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("xiaomi_loading_bg", "drawable", getPackageName())));
        relativeLayout.addView(imageView);

        setContentView(relativeLayout);

        // The 1500 ms delay is the minimum time the splash image stays visible before the chain
        // starts.
        mHandler.postDelayed(runnable, 1500);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed on to GdSplashActivityNew, which was given this activity
        // in the runnable.
        GdSplashActivityNew.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void go(){
        try {
            // If the configured name does not match a class, a toast is shown and the splash
            // activity stays open.
            Intent intent = new Intent(this, Class.forName(GdInit.mainActivity));
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            Toast.makeText(this, "游戏主Activity配置异常！", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback stops the chain if the activity is destroyed within 1.5 seconds;
        // once the runnable has run, it has no effect.
        mHandler.removeCallbacks(runnable);
    }
}
