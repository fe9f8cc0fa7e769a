/*
 * Sets the gd.baseUrl system property to StubBackend's url, then runs GameApplication.onCreate;
 * the order matters because the property must exist before super.onCreate runs.
 */
package com.soldetix.example;

import com.callaren.xiaomi.application.GameApplication;
import com.soldetix.stub.StubBackend;

/**
 * The example game's Application for the common layer: the SDK's GameApplication, pointed at the
 * stand-in backend on this machine (setting gd.baseUrl) before the SDK sends anything.
 */
public class ExampleGameApplication extends GameApplication {

    @Override
    public void onCreate() {
        System.setProperty("gd.baseUrl", StubBackend.start().url());
        super.onCreate();
    }
}
