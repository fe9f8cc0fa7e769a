// Stand-in for the device-identifier SDK's IdSupplierImpl: plain, it holds the identifier it is made with.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {

    private final String oaid;

    public IdSupplierImpl(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public String getOAID() {
        return oaid;
    }

    @Override
    public boolean isSupported() {
        return oaid != null && oaid.length() > 0;
    }
}
