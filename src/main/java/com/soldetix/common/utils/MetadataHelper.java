/*
 * Reads typed values from the application's manifest meta-data. Each getter fetches the whole
 * bundle again through getMetadata and falls back to 0, "" or false when the bundle is unavailable
 * or the key is absent.
 */
package com.soldetix.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetadataHelper {

    /**
     * 获取顶级游戏id
     */
    public static int getGdTopGameId(Context ctx) {
        Bundle metadata = getMetadata(ctx);
        if (metadata == null) {
            return 0;
        }

        // Bundle.getInt also returns the default when the stored value is not an int, so an entry
        // of another type reads as 0.
        return metadata.getInt("GdTopGameId", 0);
    }

    public static int getSoldeTixId(Context ctx) {
        Bundle metadata = getMetadata(ctx);
        if (metadata == null) {
            return 0;
        }

        return metadata.getInt("SoldeTixId", 0);
    }

    public static int getGdChannelId(Context ctx) {
        Bundle metadata = getMetadata(ctx);
        if (metadata == null) {
            return 0;
        }

        return metadata.getInt("GdChannelId", 0);
    }

    public static String getGdChannelName(Context ctx) {
        Bundle metadata = getMetadata(ctx);
        if (metadata == null) {
            return "";
        }

        // The default "" comes back only when the key is missing or holds a non-string value.
        return metadata.getString("GdChannelName", "");
    }

    public static String getGdLoginPlatform(Context ctx) {
        Bundle metadata = getMetadata(ctx);
        if (metadata == null) {
            return "";
        }

        return metadata.getString("GdLoginPlatform", "");
    }

    public static String getMainActivity(Context ctx) {
        Bundle metadata = getMetadata(ctx);
        if (metadata == null) {
            return "";
        }

        return metadata.getString("MainActivityName", "");
    }

    public static boolean isDebugOn(Context ctx) {
        Bundle metadata = getMetadata(ctx);
        if (metadata == null) {
            return false;
        }

        // Unset or unreadable meta-data leaves debug logging off.
        return metadata.getBoolean("GdIsDebugOn", false);
    }

    public static boolean isOpenOaid(Context ctx) {
        Bundle metadata = getMetadata(ctx);
        if (metadata == null) {
            return false;
        }

        return metadata.getBoolean("GdIsOaidOpen", false);
    }

    public static String getOaidVersion(Context ctx) {
        Bundle metadata = getMetadata(ctx);
        if (metadata == null) {
            return "";
        }

        return metadata.getString("OaidVersion", "");
    }

    /**
     * Returns null for a null context, a missing PackageManager or any exception such as
     * NameNotFoundException; metaData is itself null when the manifest declares none, and callers
     * treat that the same way.
     */
    public static Bundle getMetadata(Context context) {
        if (context == null) {
            return null;
        }
        Bundle result = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            // GET_META_DATA is needed, since without it metaData is not filled in.
            ApplicationInfo app = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (app == null) {
                return null;
            }
            result = app.metaData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
