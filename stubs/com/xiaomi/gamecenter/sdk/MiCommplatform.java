// Stand-in for the Xiaomi game-center SDK's MiCommplatform: plain, only the calls this repo makes plus a few
// hooks for tests. Nothing talks to Xiaomi: login answers a local account unless a test sets a failure
// code, pay answers unpaid unless a test sets it paid, the exit dialog is a plain AlertDialog. Answers are
// posted to the main looper, like an SDK calling back later (Init answers at once).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MiCommplatform {

    private static MiCommplatform instance;

    private MiAppInfo appInfo;
    private boolean userAgreed;
    private boolean payAnswerPaid;
    private int loginAnswer;
    private int realNameVerifyCount;
    private MiBuyInfo lastBuyInfo;
    private final List<MiReportOrder> reportedOrders = new ArrayList<MiReportOrder>();

    private MiCommplatform() {
    }

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /**
     * Keeps the app info and reports a finished init (code 0) then the end of the splash, at once.
     */
    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        getInstance().appInfo = appInfo;
        List<String> messages = new ArrayList<String>();
        messages.add("初始化成功");
        listener.finishInitProcess(messages, 0);
        listener.onMiSplashEnd();
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    /**
     * Answers code 0 with an account: a uid that stays the same for the app, a new session id each time;
     * or, after setLoginAnswerForTest, that code and no account.
     */
    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        String app = (appInfo != null && appInfo.getAppId() != null) ? appInfo.getAppId() : activity.getPackageName();
        // The uid comes only from the app id (or the package name when there is none), so every
        // login gets the same ten-digit uid, between 1000000000 and 1999999999, whereas the real
        // SDK answers the uid of the account the player signs in with.
        long uid = 1000000000L + (app.hashCode() & 0x7fffffffL) % 1000000000L;
        final int code = loginAnswer;
        final MiAccountInfo account = code != 0 ? null : new MiAccountInfo(String.valueOf(uid),
                UUID.randomUUID().toString().replace("-", ""));
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }

    public void realNameVerify(Activity activity, final OnRealNameVerifyProcessListener listener) {
        realNameVerifyCount++;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
                listener.closeProgress();
            }
        });
    }

    /**
     * Answers -18003 (not paid) unless a test called setPayAnswerForTest(true), then 0 (paid).
     */
    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        // No payment screen is shown and the buy info is only kept, unlike the real SDK, which
        // runs its own payment flow before it answers.
        final int code = payAnswerPaid ? 0 : -18003;
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    /**
     * A plain dialog: "退出" answers 10001, "继续游戏" answers 10002.
     */
    public void miAppExit(Activity activity, final OnExitListner listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("退出游戏");
        builder.setMessage("确定要退出游戏吗？");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onExit(10001);
            }
        });
        builder.setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onExit(10002);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    public void miReportOrder(MiReportOrder order) {
        reportedOrders.add(order);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // ---- for tests ----

    public void setPayAnswerForTest(boolean paid) {
        payAnswerPaid = paid;
    }

    public void setLoginAnswerForTest(int code) {
        loginAnswer = code;
    }

    public MiBuyInfo getLastBuyInfo() {
        return lastBuyInfo;
    }

    public List<MiReportOrder> getReportedOrders() {
        return reportedOrders;
    }

    public boolean isUserAgreed() {
        return userAgreed;
    }

    public int getRealNameVerifyCount() {
        return realNameVerifyCount;
    }

    public void resetForTest() {
        appInfo = null;
        userAgreed = false;
        payAnswerPaid = false;
        loginAnswer = 0;
        realNameVerifyCount = 0;
        lastBuyInfo = null;
        reportedOrders.clear();
    }
}
