/*
 * Login-check request: the channel account JSON is sent as a single data field, and the shared
 * fields and signature are added by RequestData.buildPostString.
 */
package com.soldetix.common.entity.request;

import android.content.Context;

import com.soldetix.common.config.GdConstants;
import com.soldetix.common.utils.GdRequestMap;

import org.json.JSONObject;

/**
 * 渠道登录校验：data 为渠道账号信息的 JSON 文本。
 */
public class RequestCheckLoginData extends RequestData {

    private final GdRequestMap params = new GdRequestMap();

    public RequestCheckLoginData(Context ctx, JSONObject jsonData) {
        super(ctx);
        // A null JSON object is sent as an empty data value instead of failing.
        params.put("data", jsonData == null ? "" : jsonData.toString());
    }

    @Override
    public String getRequestUrl() {
        return GdConstants.checkLoginUrl;
    }

    @Override
    public String getPostString() {
        return buildPostString(params);
    }
}
