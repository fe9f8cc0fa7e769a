/*
 * Installs itself as the process-wide default handler for uncaught exceptions and remembers
 * whatever handler was set before. On a crash it formats the thread name and stack trace and sends
 * it with tag "crash" through ApiLogUtils. It then waits on a latch until the report callback
 * arrives or the wait limit passes. After that it always hands the exception to the previous
 * handler so normal crash handling still runs. init also gives LogUtil the context it needs for
 * file logging.
 */
package com.soldetix.init.utils;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 崩溃日志收集：未捕获的异常先通过 ApiLogUtils 上报（最多等待 2 秒），再交给原来的处理器。
 */
public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {
    private static final long REPORT_WAIT_MILLIS = 2000;
    private static volatile CrashCatchHandler instance;

    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashCatchHandler() {
    }

    public static CrashCatchHandler getInstance() {
        if (instance == null) {
            synchronized (CrashCatchHandler.class) {
                if (instance == null) {
                    instance = new CrashCatchHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 设为默认的未捕获异常处理器；已经是当前处理器时不重复设置
     *
     * @param context Context
     */
    public synchronized void init(Context context) {
        if (context != null) {
            // Prefers the application context, so the stored context does not depend on the
            // lifetime of whatever context was passed in.
            LogUtil.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Stops a second init from chaining to itself. Otherwise previousHandler would become this
        // handler, and a crash would loop back into uncaughtException.
        if (current == this) {
            return;
        }
        previousHandler = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            String msg = "thread:" + thread.getName() + "\n" + writer.toString();
            LogUtil.e("call CrashCatchHandler.uncaughtException method, " + msg);
            // A count of 1 means either callback releases the wait, whichever outcome arrives.
            final CountDownLatch latch = new CountDownLatch(1);
            ApiLogUtils.reportLogToServer("crash", msg, new CallbackListener() {
                @Override
                public void onSuccess(String data) {
                    latch.countDown();
                }

                @Override
                public void onFaild(String errorMsg) {
                    latch.countDown();
                }
            });
            // 回调在主线程，主线程崩溃时等到超时为止
            latch.await(REPORT_WAIT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            LogUtil.e("call CrashCatchHandler.uncaughtException method, report failed:" + t.toString());
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler, the stack trace is printed to standard error instead.
            ex.printStackTrace();
        }
    }
}
