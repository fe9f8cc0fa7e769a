// Stand-in for the device-identifier SDK's IdSupplier: plain, only what this repo's code reaches.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();

    boolean isSupported();
}
