/*
 * Activation report: sends only the shared fields and signature, using a fresh empty map on each
 * call.
 */
package com.soldetix.common.entity.request;

import android.content.Context;

import com.soldetix.common.config.GdConstants;
import com.soldetix.common.utils.GdRequestMap;

/**
 * SDK 激活上报：只有公共字段。
 */
public class RequestInitData extends RequestData {

    public RequestInitData(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return GdConstants.initUrl;
    }

    @Override
    public String getPostString() {
        return buildPostString(new GdRequestMap());
    }
}
