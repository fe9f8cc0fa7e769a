// Stand-in for the game's base Application com.guangyv.GYApplication: plain, it does the game's part only,
// handing attachBaseContext and onCreate to CommonGdSdk as CommonGdSdk's comments ask of the game.
package com.guangyv;

import android.app.Application;
import android.content.Context;

import com.soldetix.common.CommonGdSdk;

public class GYApplication extends Application {

    public GYApplication(int flags) {
        super();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CommonGdSdk.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CommonGdSdk.getInstance().applicationOnCreate(this);
    }
}
