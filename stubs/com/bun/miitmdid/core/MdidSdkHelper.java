// Stand-in for the device-identifier SDK's MdidSdkHelper: plain. It accepts any certificate and answers one
// identifier for this device (made once per process) through the listener, with the OK code. A test may
// name the one certificate that passes: InitSdk then answers the certificate error for any other.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.util.UUID;

public class MdidSdkHelper {

    private static final String OAID = UUID.randomUUID().toString();

    private static String cert;
    private static String acceptedCert;

    public static boolean InitCert(Context context, String cert) {
        MdidSdkHelper.cert = cert;
        // Here InitCert always returns true, whereas the real SDK's InitCert returns false when
        // the certificate cannot be loaded.
        return true;
    }

    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        if (acceptedCert != null && !acceptedCert.equals(cert)) {
            return InfoCode.INIT_ERROR_CERT_ERROR;
        }
        listener.onSupport(new IdSupplierImpl(OAID));
        return InfoCode.INIT_INFO_RESULT_OK;
    }

    // ---- for tests ----

    /** Only this certificate passes InitSdk from now on; null: any. */
    public static void setAcceptedCertForTest(String pem) {
        acceptedCert = pem;
    }
}
