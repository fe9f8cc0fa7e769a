// Stand-in for the ad module com.soldetix.unionsdk.GdAdSdk (reached by reflection from the xiaomi channel):
// plain, it shows no ads and only records that it was started and ended.
package com.soldetix.unionsdk;

import android.app.Activity;

public class GdAdSdk {

    private static GdAdSdk sdk;

    private boolean started;
    private boolean ended;
    private String appId;

    private GdAdSdk() {
    }

    public static synchronized GdAdSdk getSdk() {
        if (sdk == null) {
            sdk = new GdAdSdk();
        }
        return sdk;
    }

    public void init(Activity activity, String appId) {
        this.appId = appId;
        started = true;
    }

    public void onDestroy(Activity activity) {
        ended = true;
    }

    // ---- for tests ----

    public boolean isStarted() {
        return started;
    }

    public boolean isEnded() {
        return ended;
    }

    public String getAppId() {
        return appId;
    }
}
