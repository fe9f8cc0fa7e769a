/*
 * Starts Xiaomi's game center SDK when the application process is created, using the app id and
 * key that MetadataHelper reads from the manifest. When init finishes, the callback sets the
 * static isInit flag and logs the result code and any messages.
 */
package com.callaren.xiaomi.application;

import android.util.Log;

import com.soldetix.common.utils.GdCommonLogger;
import com.guangyv.GYApplication;
import com.callaren.xiaomi.utils.MetadataHelper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.Iterator;
import java.util.List;

public class GameApplication extends GYApplication {

    /**
     * Set to true whenever finishInitProcess fires, whatever its code, so it marks that init
     * finished, not that it succeeded; it is never reset.
     */
    public static boolean isInit = false;

    public GameApplication() {
        super(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MiAppInfo miAppInfo = new MiAppInfo();
        miAppInfo.setAppId(MetadataHelper.getXiaomiAppid(this));
        miAppInfo.setAppKey(MetadataHelper.getXiaomiAppkey(this));
        Log.d("mr_application", "start InitProcess" );
        MiCommplatform.Init(this, miAppInfo, new OnInitProcessListener() {

            @Override
            public void finishInitProcess(List<String> messages, int code) {
                Log.d("mr_application", "finishInitProcess code: " + code);
                isInit = true;
                // The message list may be null; each entry is logged on its own.
                if (messages != null) {
                    Iterator<String> iterator = messages.iterator();
                    while (iterator.hasNext()) {
                        Log.d("mr_application", "finishInitProcess string: " + iterator.next());
                    }
                }
            }

            @Override
            public void onMiSplashEnd() {
                GdCommonLogger.d("onMiSplashEnd");
            }

        });
    }


}
