/*
 * Picks one OAID provider from the value that MetadataHelper.getOaidVersion returns and forwards
 * each request to it. init must run before getOaid, because until a provider is set getOaid fails
 * the callback at once.
 */
package com.soldetix.common.utils.oaid;

import android.content.Context;

import com.soldetix.common.utils.MetadataHelper;

public class ImeiOaidProviderHelper {

    /**
     * Shared by all callers and set only by init. If the metadata value matches none of the four
     * strings, init leaves the earlier provider, or null, in place.
     */
    private static IImeiOaidProvider iImeiOaidProvider = null;
    public static void getOaid(Context context, IImeiOaidCallback callback) {
        if (iImeiOaidProvider != null) {
            iImeiOaidProvider.getImeiOaid(context, callback);
        } else {
            callback.onfaild("OaidVersion未配置");
        }
    }

    public static void init(Context context) {
        String oaidVersion = MetadataHelper.getOaidVersion(context);
        if ("1_0_25".equals(oaidVersion)) {
            iImeiOaidProvider = new ImeiOaidProviderHelperImpl1_0_25(context);
        } else if ("1_0_23".equals(oaidVersion)) {
            iImeiOaidProvider = new ImeiOaidProviderHelperImpl1_0_23(context);
        } else if ("1_0_13".equals(oaidVersion)) {
            iImeiOaidProvider = new ImeiOaidProviderHelperImpl1_0_13(context);
        } else if ("1_0_10".equals(oaidVersion)) {
            iImeiOaidProvider = new ImeiOaidProviderHelperImpl1_0_10(context);
        }
    }

}
