/*
 * Shows a web page in a dialog whose look comes entirely from fragment arguments. onCreateView
 * builds a FrameLayout holding a WebView sized by webWidth and webHeight, may add a close button,
 * and may schedule an automatic dismiss. onStart then adjusts the dialog window once it exists:
 * transparent background, dim flag and wrap-content size. onDestroyView cancels the pending
 * dismiss and destroys the WebView; the handler and runnable are fields so the runnable posted in
 * onCreateView can be removed there.
 */
package com.soldetix.init.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.soldetix.init.utils.LogUtil;

/**
 * 网页弹窗（协议、H5 支付、二维码等）。参数：
 * webUrl 网址；webWidth / webHeight 网页宽高（px）；close_show 为 1 时显示“关闭”按钮；
 * no_padding 为 1 时无白色边框和内边距；isBackgroundColor 为 1 时背景变暗，否则不遮挡后面的界面；
 * isTimer 大于 0 时在该秒数后自动关闭。
 */
public class WebViewDailogFragment extends DialogFragment {
    private WebView webView;
    /**
     * Bound to the main looper so the delayed dismiss runs on the UI thread, where dialog
     * dismissal has to happen.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.i("call WebViewDailogFragment timer, dismiss");
            // Uses the state-loss variant because the timer or close button may fire after the
            // host activity has saved its state, when a plain dismiss would throw.
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, so the dialog's content is only the layout built in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments behave like an empty bundle: empty URL, full-size web view, padding
        // on, no close button and no timer.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String webUrl = args.getString("webUrl", "");
        // Width and height are raw pixels. The MATCH_PARENT default is passed straight into the
        // layout params.
        int webWidth = args.getInt("webWidth", ViewGroup.LayoutParams.MATCH_PARENT);
        int webHeight = args.getInt("webHeight", ViewGroup.LayoutParams.MATCH_PARENT);
        boolean noPadding = args.getInt("no_padding", 0) == 1;
        LogUtil.i("call WebViewDailogFragment.onCreateView method, webUrl:" + webUrl);

        FrameLayout root = new FrameLayout(getActivity());
        if (noPadding) {
            root.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // 10 dp of padding on a white fill frames the page; at density 3.0 that is 30 px on
            // each side.
            int padding = dp(10);
            root.setPadding(padding, padding, padding, padding);
            root.setBackgroundColor(Color.WHITE);
        }

        webView = new WebView(getActivity());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Returning true after loadUrl keeps link navigation inside this WebView instead of
        // handing the URL to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 页面内跳转仍在弹窗中打开
                view.loadUrl(url);
                return true;
            }
        });
        root.addView(webView, new FrameLayout.LayoutParams(webWidth, webHeight));
        webView.loadUrl(webUrl);

        // Added after the WebView so the button draws on top of the page, pinned to the top-end
        // corner.
        if (args.getInt("close_show", 0) == 1) {
            Button closeButton = new Button(getActivity());
            closeButton.setText("关闭");
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
            root.addView(closeButton, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }

        // The value is in seconds: isTimer 5 posts the dismiss 5000 ms later. The long literal
        // makes the multiplication happen in long arithmetic.
        int timer = args.getInt("isTimer", 0);
        if (timer > 0) {
            timerHandler.postDelayed(dismissRunnable, timer * 1000L);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window only exists from this point on, so window changes happen here rather
        // than in onCreateView. With no dialog or window, they are skipped.
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Window window = dialog.getWindow();
        if (args.getInt("no_padding", 0) == 1) {
            // 去掉对话框默认的白色背景和边框
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (args.getInt("isBackgroundColor", 0) != 1) {
            // 不变暗背景，不挡住后面的界面
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Wrap-content makes the window take the size of the root layout (the web view's pixel
        // size plus any padding) instead of the default dialog width.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroyView() {
        // Removing the pending dismiss first keeps the runnable from firing after this fragment's
        // view is gone.
        timerHandler.removeCallbacks(dismissRunnable);
        if (webView != null) {
            // The WebView is detached from its parent before destroy is called. Setting it to null
            // makes a repeated call skip this block.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    private int dp(float value) {
        // Converts dp to px and rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
