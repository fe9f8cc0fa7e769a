// Stand-in for the device-identifier SDK's MdidSdkHelper: plain. It accepts any certificate and answers one
// identifier for this device (made once per process) through the listener, with the OK code.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.util.UUID;

public class MdidSdkHelper {

    private static final String OAID = UUID.randomUUID().toString();

    public static boolean InitCert(Context context, String cert) {
        return true;
    }

    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        listener.onSupport(new IdSupplierImpl(OAID));
        return InfoCode.INIT_INFO_RESULT_OK;
    }
}
