/*
 * Prepares the init layer's GdApplication under Robolectric before super.onCreate reads anything.
 * It sets the push token URL property, writes sdkUrl (and, through setChannel, channelName) into
 * the app's meta-data, and fills in a process name. The base class adds no channel; the nested
 * Xiaomi subclass overrides only setChannel.
 */
package com.soldetix.example;

import android.os.Bundle;

import com.soldetix.init.GdApplication;
import com.soldetix.stub.StubBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example game's Application for the init layer: the SDK's GdApplication, with the meta-data
 * sdkUrl pointed at the stand-in backend on this machine before GdApplication reads it, as the
 * app's manifest would. {@link Xiaomi} also picks the xiaomi channel.
 */
public class ExampleGdApplication extends GdApplication {

    @Override
    public void onCreate() {
        String url = StubBackend.start().url();
        // The path is appended directly to url(), so the result depends on url() ending with a
        // separator.
        System.setProperty("gd.pushTokenUrl", url + "push/token");
        // Robolectric's internal package info is edited in place, so GdApplication's later reads
        // of applicationInfo.metaData see sdkUrl.
        Bundle metaData = shadowOf(getPackageManager())
                .getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData;
        metaData.putString("sdkUrl", url);
        // Must run before super.onCreate so the channel is in the meta-data when GdApplication
        // reads it.
        setChannel(metaData);
        // A device names the main process after the package (Robolectric leaves it null); push checks it.
        if (getApplicationInfo().processName == null) {
            getApplicationInfo().processName = getPackageName();
        }
        super.onCreate();
    }

    /**
     * Left empty, so the test channel runs without a channelName entry.
     */
    protected void setChannel(Bundle metaData) {
    }

    /** The same app with channelName xiaomi. */
    public static class Xiaomi extends ExampleGdApplication {
        @Override
        protected void setChannel(Bundle metaData) {
            metaData.putString("channelName", "xiaomi");
        }
    }
}
