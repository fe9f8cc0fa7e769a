// Stand-in for the device-identifier SDK's IIdentifierListener: plain, the one call the 2_0_0 helper's proxy
// answers (its first argument is the supplier).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void onSupport(IdSupplier supplier);
}
