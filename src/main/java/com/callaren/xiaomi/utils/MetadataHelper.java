/*
 * Reads string values from the app's manifest meta-data; the two public getters fetch the Xiaomi
 * app id and key through one shared lookup.
 */
package com.callaren.xiaomi.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class MetadataHelper {

    public static String getXiaomiAppid(Context context) {
        return getMetadataByName(context, "XIAOMI_APP_ID");
    }

    public static String getXiaomiAppkey(Context context) {
        return getMetadataByName(context, "XIAOMI_APP_KEY");
    }


    /**
     * Returns null if the context, name, package manager, application info or metaData is missing.
     * It returns "" if the key is absent or lookup fails, and otherwise the stored string minus
     * its first character, e.g. "a1234" gives "1234".
     */
    private static String getMetadataByName(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        String value = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return null;
            }
            Bundle metaData = applicationInfo.metaData;
            if (metaData == null) {
                return null;
            }
            // Bundle.getString gives null both for a missing key and for a value that is not a
            // String, so both cases yield "".
            String metadataVal = metaData.getString(name);

            if (metadataVal == null) {
                return "";
            }
            // the stored value carries a one-character prefix that is stripped here
            value = metadataVal.substring(1);

        } catch (Exception ex) {
            // An empty stored value makes substring(1) throw, which ends here and returns the
            // initial "".
            ex.printStackTrace();
        }

        return value;
    }
}
