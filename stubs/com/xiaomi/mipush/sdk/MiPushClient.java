// Stand-in for the Xiaomi push SDK's MiPushClient: plain. registerPush makes a registration id for the app
// and keeps it (no push server); getRegId hands it back, null before registration.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.UUID;

public class MiPushClient {

    private static String regAppId;
    private static String regId;

    /**
     * The same app id keeps its registration id; another app id gets a new one.
     */
    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (regId == null || !String.valueOf(appId).equals(regAppId)) {
            regAppId = String.valueOf(appId);
            // The id is made at once here, while the real SDK gets it from its server later.
            regId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static synchronized String getRegId(Context context) {
        return regId;
    }
}
