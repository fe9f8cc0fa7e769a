/*
 * String map that silently drops entries whose value is null or empty.
 */
package com.soldetix.common.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class GdRequestMap extends HashMap<String, String> {

    private static final long serialVersionUID = -3073485774082181645L;

    /**
     * 过滤空值 put方法
     */
    @Override
    public String put(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            return super.put(key, value);
        }
        // A skipped entry returns "" rather than a previous value, and any existing mapping for
        // the key is left unchanged.
        return "";

    }

}
