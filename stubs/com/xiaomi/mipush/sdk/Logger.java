// Stand-in for the Xiaomi push SDK's Logger: plain, it only keeps the logger it is given.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface loggerInterface) {
        // Only kept here and never called, unlike the real push SDK.
        logger = loggerInterface;
    }
}
