/*
 * Gives the launchers a small view of Robolectric's screen state and a way to wait for
 * asynchronous answers. Every read first runs the paused main looper, so posted dialogs, toasts
 * and callbacks become visible. Result and settle mix looper runs with short real sleeps, because
 * the SDK's answers arrive on the main looper only after background HTTP threads finish. dialog()
 * returns only the latest dialog, so callers dismiss or click each dialog before the next one is
 * expected.
 */
package com.soldetix.example;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldetix.common.entity.PurchaseBean;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the example's launchers (and the tests) read off the screen under Robolectric: the dialog
 * and toast on top, and a wait for the SDK's answers, which arrive on the main looper after
 * background HTTP calls.
 */
public final class Screen {

    private Screen() {
    }

    /** A value that a callback hands back; {@link #await()} runs the main looper until it comes. */
    public static class Result<T> {
        /**
         * Volatile because set may come from another thread while await polls on the test thread.
         */
        private volatile boolean set;
        private volatile T value;

        public void set(T value) {
            this.value = value;
            // The value is written before the flag, so a reader that sees set true also sees the
            // value.
            this.set = true;
        }

        public boolean isSet() {
            idle();
            return set;
        }

        /**
         * Each round runs the looper and then sleeps 20 ms, for up to 10 s of real time, which is
         * about 500 rounds.
         */
        public T await() {
            long end = System.currentTimeMillis() + 10000;
            while (!set && System.currentTimeMillis() < end) {
                idle();
                sleep(20);
            }
            if (!set) {
                throw new AssertionError("no answer within 10 s");
            }
            return value;
        }
    }

    /**
     * Runs only tasks already due on the paused looper and does not advance its clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a while, for answers that may or may not come. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            sleep(20);
        }
        // One last run, so tasks posted during the final sleep are not left waiting.
        idle();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
        }
    }

    /** The latest dialog if it is still showing, else null. */
    public static Dialog dialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked. If it was dismissed, the result is null even when an
        // older dialog still shows.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Title and message of the alert dialog on top, or "" when none shows. */
    public static String alertText() {
        Dialog dialog = dialog();
        if (!(dialog instanceof AlertDialog)) {
            return "";
        }
        ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
        // The title is followed by a space only when present. For example, title "A" with message
        // "B" gives "A B", and the custom view's text is appended after that.
        return (shadow.getTitle() == null ? "" : shadow.getTitle() + " ")
                + (shadow.getMessage() == null ? "" : shadow.getMessage())
                + (shadow.getView() == null ? "" : viewText(shadow.getView()));
    }

    /** The text of the TextViews in a dialog's own view. */
    private static String viewText(View view) {
        // Text is collected depth-first in child order, with nothing between the pieces.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(viewText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Clicks a button (AlertDialog.BUTTON_POSITIVE, ...) of the alert dialog on top. */
    public static void click(int whichButton) {
        ((AlertDialog) dialog()).getButton(whichButton).performClick();
        // Runs the handlers the click posted, so any dialog it opens is visible to the next call.
        idle();
    }

    /** The example game's purchase: 6 yuan of 60钻石 for role1 on server s1. */
    public static <T extends PurchaseBean> T purchase(T bean) {
        // The amount 6 matches the onPurchase(game, 6) calls in the init launchers.
        bean.setAmount(6);
        bean.setGoodsName("60钻石");
        bean.setPlayerId("role1");
        bean.setPlayerName("玩家一");
        bean.setServerId("s1");
        return bean;
    }

    public static String toast() {
        idle();
        // Null when no toast has been shown yet.
        return ShadowToast.getTextOfLatestToast();
    }
}
