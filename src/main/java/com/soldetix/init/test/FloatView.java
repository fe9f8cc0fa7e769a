/*
 * Shows a draggable square icon in its own window added through WindowManager above an activity,
 * and snaps it to the left or right screen edge when a drag ends. init inflates a layout found by
 * resource name, sizes the window from the screen density, restores the saved side and height from
 * GdInit.sharedPreferences and adds the window. onTouchEvent separates taps from drags by a
 * distance threshold, moves the window while dragging with a spinning icon, then docks it and
 * stops the spin on release. Each move and dock writes the position or side back to the same
 * preferences, so a later FloatView starts on the same side and at the same height.
 */
package com.soldetix.init.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soldetix.init.GdInit;

import java.lang.ref.WeakReference;

public class FloatView extends RelativeLayout {
    /**
     * Static so that the static FloatHandler can read them; they hold the values from whichever
     * FloatView ran init last.
     */
    private static WindowManager.LayoutParams wmParams;
    private WindowManager wm;
    /**
     * Window width and height in pixels from floatSizeFor; a third of it is the tap-versus-drag
     * threshold in onTouchEvent.
     */
    private int floatSize;
    private static ImageView testFloatImageView;
    /**
     * 触摸点在屏幕上的X坐标
     **/
    private float x;
    /**
     * 触摸点在屏幕上的Y坐标
     **/
    private float y;
    /**
     * 左边标识
     */
    private static final int LEFT = 0;
    /**
     * 右边标识
     */
    private static final int RIGHT = 1;

    /**
     * 隐藏标识
     */
    private static final int FADE_FLOAT_VIEW = 1000;
    /**
     * 没有超出可视区域的宽度（悬浮框），处理悬浮框想贴左还是右
     **/
    private int screenWidth;

    /**
     * 可视高度
     */
    private int screenHeight;
    /**
     * 记录当前是否处于滑动状态，如果用户只是点击一下的话，也应该当作没有滑动处理
     */
    private boolean isScroll;
    /**
     * 是否正在拖动浮层
     */
    private boolean isDrag;
    /**
     * 点击的位置
     **/
    private float mTouchStartX;
    /**
     * Touch offset inside the view at ACTION_DOWN; subtracting it from the raw coordinates keeps
     * the icon under the finger at the point where it was grabbed.
     */
    private float mTouchStartY;
    /**
     * 最后贴边的方向
     **/
    private boolean isLeft;


    /**
     * 旋转动画
     */
    private RotateAnimation rotateAnimation;
    /**
     * Together with rotateAnimation, makes updateViewPosition start the spin only once per drag;
     * ACTION_UP clears both.
     */
    private boolean isRunRotateAnimation = false;

    private Activity mActivity;
    /**
     * Raw touch position at ACTION_DOWN, used as the origin of the distance check once dragging
     * has begun; moves do not update it.
     */
    private int lastX;
    private int lastY;
    /**
     * 定时器，处理悬浮框逻辑
     **/
    private FloatHandler mFloatHandler;


    public FloatView(Activity activity) {
        super(activity);
        mActivity = activity;
        mFloatHandler = new FloatHandler(activity);
        init(activity);
    }


    private void init(Activity activity) {
        // wm is null only on the first call, so the window is added once per instance.
        if (wm == null) {
            wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Ids are looked up by name at runtime; getIdentifier returns 0 when no resource of
            // that name exists.
            int layoutId = activity.getResources().getIdentifier("test_float_view", "layout", activity.getPackageName());
            int iconId = activity.getResources().getIdentifier("test_float_icon", "id", activity.getPackageName());
            View view = inflater.inflate(layoutId, this);
            testFloatImageView = view.findViewById(iconId);
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The window is a square of floatSize pixels; for example, densityDpi 480 gives 108 px.
            floatSize = floatSizeFor(dm.densityDpi);
            // Read once here, so a later rotation leaves screenWidth and screenHeight at their old
            // values.
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
            wmParams = new WindowManager.LayoutParams();
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            wmParams.format = PixelFormat.RGBA_8888;
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            // The window does not take key focus, which stays with the activity, while the icon
            // still receives touches.
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmParams.width = floatSize;
            wmParams.height = floatSize;

            isLeft =GdInit.sharedPreferences.getBoolean("is_float_left", false);
            float x_float=GdInit.sharedPreferences.getFloat("float_x_position",0);
            float y_float=GdInit.sharedPreferences.getFloat("float_y_position",0);
            // Both stored values 0 means nothing was saved yet: the icon goes to the right edge,
            // vertically centred, and that spot is saved; e.g. 1080x1920 with floatSize 108 gives
            // x 972, y 906.
            if (x_float == 0 && y_float == 0) {
                wmParams.x = screenWidth - wmParams.width;
                wmParams.y = screenHeight / 2 - wmParams.height / 2;
                GdInit.sharedPreferences.edit().putBoolean("is_float_left",false).apply();
                GdInit.sharedPreferences.edit().putFloat("float_x_position",wmParams.x).apply();
                GdInit.sharedPreferences.edit().putFloat("float_y_position",wmParams.y).apply();
            } else if (isLeft) {
                wmParams.x = 0;
                wmParams.y = (int) y_float;
            } else {
                wmParams.x = screenWidth;
                wmParams.y = (int) y_float;
            }

            wm.addView(this, wmParams);
        }
    }


    /**
     * 显示浮动icon
     */
    public void show() {
        // isShown is false while GONE, so show only changes anything after hide.
        if (isShown())
            return;
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏浮动icon
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * 销毁浮动icon
     */
    public void destory() {
        hide();
        // wm stays set and init is only called from the constructor, so the window is not added
        // again after this.
        wm.removeViewImmediate(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are screen-based, while event.getX and getY below are relative to this
        // view.
        x = (event.getRawX());
        y = (event.getRawY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                isDrag = false;
                // Keeps the parent from intercepting, so the whole gesture reaches this view.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                lastX=(int)x;
                lastY=(int)y;
                //down的时候，记录点击view的位置
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                // Once dragging has started, any nonzero distance from the down point counts as a
                // drag; before that the finger must move more than floatSize / 3 inside the view,
                // e.g. 36 px when floatSize is 108.
                if (isScroll) {
                    int dx = (int) (x - lastX);
                    int dy = (int) (y - lastY);
                    int distance = (int) Math.sqrt((dx * dx) + (dy * dy));
                    // 判断是否是在拖动
                    isDrag = distance > 0;
                    if (isDrag) {
                        updateViewPosition();
                        isScroll = true;
                    }

                } else {
                    // 按点击后移动的距离判断是否开始拖动
                    if (Math.abs(mTouchStartX - event.getX()) > floatSize / 3 || Math.abs(mTouchStartY - event.getY()) > floatSize / 3) {
                        updateViewPosition();
                        isScroll = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isScroll) {
                    // After a real drag isDrag is true, so the pressed state is cleared before
                    // docking.
                    setPressed(!isDrag);
                    dockToEdge();
                }
                isScroll = false;
                mTouchStartX = mTouchStartY = 0;
                if (rotateAnimation != null && testFloatImageView != null && isRunRotateAnimation){
                    testFloatImageView.clearAnimation();
                    rotateAnimation = null;
                    isRunRotateAnimation = false;
                }
                break;
        }

        // isDrag stays true from a drag until the next ACTION_DOWN, so the release of a drag is
        // consumed here and does not reach the default click handling, while a tap does.
        return isDrag || super.onTouchEvent(event);
    }


    //贴边
    private void dockToEdge() {
        // Docks left when the view's screen x is below screenWidth / 2 - width / 2, i.e. its
        // centre lies left of the screen centre; e.g. screen 1080 and view 108 dock left for x
        // below 486. Only x changes.
        int[] locations = new int[2];
        getLocationOnScreen(locations);
        if (locations[0] < screenWidth / 2 - getWidth() / 2){
            updateViewPosition(LEFT);
            isLeft = true;
            GdInit.sharedPreferences.edit().putBoolean("is_float_left",true).apply();
        } else{
            updateViewPosition(RIGHT);
            isLeft = false;
            GdInit.sharedPreferences.edit().putBoolean("is_float_left",false).apply();
        }

    }


    /**
     * 更新浮动窗口位置参数
     */
    private void updateViewPosition(int orientation) {
        // dockToEdge passes only LEFT or RIGHT, which set x; TOP and BOTTOM would set y instead.
        switch (orientation) {
            case LEFT:
                wmParams.x = 0;
                break;
            case RIGHT:
                wmParams.x = screenWidth - floatSize;
                break;
            case TOP:
                wmParams.y = 0;
                break;
            case BOTTOM:
                wmParams.y = screenHeight - floatSize;
                break;
        }

        wm.updateViewLayout(this, wmParams);
    }



    /**
     * 更新浮动窗口位置参数
     */
    private void updateViewPosition() {
        // The window origin is the raw touch point minus the grab offset, and y also subtracts
        // screenHeight / 25, e.g. 76 px on a 1920-pixel-high screen.
        wmParams.x = (int) (x - mTouchStartX);
        wmParams.y = (int) (y - mTouchStartY - screenHeight / 25);
        wm.updateViewLayout(this, wmParams);
        // Saved on every move, not just on release, so the stored position follows the drag.
        GdInit.sharedPreferences.edit().putFloat("float_x_position",wmParams.x).apply();
        GdInit.sharedPreferences.edit().putFloat("float_y_position",wmParams.y).apply();
        if(!isRunRotateAnimation && rotateAnimation == null){
            isRunRotateAnimation = true;
            //创建一个RotateAnimation对象
            rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            //设置动画效果
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(1000);
            // 1000 ms with 100 repeats gives at most 101 turns, about 101 seconds, unless
            // ACTION_UP clears it first.
            rotateAnimation.setRepeatCount(100);
            testFloatImageView.setAnimation(rotateAnimation);
            testFloatImageView.startAnimation(rotateAnimation);

        }
    }

    private static final int BOTTOM = 4;
    private static final int TOP = 3;

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 48 dp at density 3.0 gives
     * 144 px.
     */
    private static int dp2px(Activity activity, float dpVal) {
        return (int) (dpVal * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int px2dip(Activity activity, float pxValue) {
        float scale = activity.getResources().getDisplayMetrics().density;
        // Rounds the same way, e.g. 100 px at density 3.0 gives 33 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 不同分辨率对应不同像素
     */
    private int floatSizeFor(int densityDpi) {
        // Each branch covers densities up to its limit, e.g. 200 dpi falls in the 240 branch and
        // gets 72 px, and every density above 320 gets 108.
        if (densityDpi <= 120) {
            return 36;
        } else if (densityDpi <= 160) {
            return 48;
        } else if (densityDpi <= 240) {
            return 72;
        } else if (densityDpi <= 320) {
            return 96;
        } else {
            return 108;
        }
    }


    /**
     * Acts only on FADE_FLOAT_VIEW: it shifts the icon partly out of the window toward the saved
     * side and changes its alpha, reading the static wmParams and testFloatImageView, which an
     * init must have set before such a message arrives.
     */
    static class FloatHandler extends Handler {
        WeakReference<Activity> mWeakReference;

        FloatHandler(Activity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FADE_FLOAT_VIEW){
                // Defaults to true here, unlike init's false, so with no saved side this branch
                // treats the icon as docked left.
                if (GdInit.sharedPreferences.getBoolean("is_float_left",true)){
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A negative left margin of two thirds of the window width, e.g. -72 for a
                    // width of 108.
                    params.leftMargin = - wmParams.width * 2 /3;
                    testFloatImageView.setLayoutParams(params);
                    testFloatImageView.setAlpha(100);
                }else{
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The right margin is minus the full window width, e.g. -108 for a width of
                    // 108.
                    params.rightMargin = - wmParams.width;
                    testFloatImageView.setLayoutParams(params);
                    testFloatImageView.setAlpha(100);
                }

            }
        }
    }
}
