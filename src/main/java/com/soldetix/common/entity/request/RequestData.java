/*
 * Base for the form POST requests: a subclass supplies its URL and its own fields and calls
 * buildPostString. That method adds the shared game and channel ids, SDK version, a seconds
 * timestamp and an MD5 signature. It needs DataCacheHandler.init to have run first, because the
 * signature key comes from DataCacheHandler.infoBean.
 */
package com.soldetix.common.entity.request;

import android.content.Context;

import com.soldetix.common.config.GdConstants;
import com.soldetix.common.handler.DataCacheHandler;
import com.soldetix.common.utils.GdCommonLogger;
import com.soldetix.common.utils.GdRequestMap;
import com.soldetix.common.utils.HttpUtil;
import com.soldetix.common.utils.Md5Util;
import com.soldetix.common.utils.MetadataHelper;

/**
 * 一次表单 POST 请求：子类给出地址与各自字段，公共字段与签名由 buildPostString 统一添加。
 */
public abstract class RequestData {

    private final Context ctx;

    protected RequestData(Context ctx) {
        this.ctx = ctx;
    }

    public Context getCtx() {
        return ctx;
    }

    public abstract String getRequestUrl();

    public abstract String getPostString();

    /**
     * 在 params 中加入应用 id(meta-data)、SDK版本、时间(秒)与签名，再拼成表单字符串。
     * 签名 sign = md5(game_id + "-" + time + sdkKey)。失败时返回 ""(GdBaseModel 按失败处理)。
     */
    protected String buildPostString(GdRequestMap params) {
        // Without an InfoBean there is no key to sign with, so "" is returned and the caller
        // treats the request as failed.
        if (DataCacheHandler.infoBean == null) {
            GdCommonLogger.e("DataCacheHandler 未初始化，无法签名");
            return "";
        }
        String gameId = String.valueOf(MetadataHelper.getSoldeTixId(ctx));
        // Seconds, not milliseconds; the same string goes into both the time field and the
        // signature.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("game_id", gameId);
        params.put("top_game_id", String.valueOf(MetadataHelper.getGdTopGameId(ctx)));
        params.put("channel_id", String.valueOf(MetadataHelper.getGdChannelId(ctx)));
        params.put("channel_name", MetadataHelper.getGdChannelName(ctx));
        params.put("sdk_version", GdConstants.SDK_VERSION);
        params.put("time", time);
        // For example, game id 12 and time 100 sign the text "12-100" followed by the SDK key;
        // reading the key assumes init has run.
        params.put("sign", Md5Util.md5(gameId + "-" + time + DataCacheHandler.infoBean.getSdkKey()));
        try {
            return HttpUtil.buildParams(params);
        } catch (Exception e) {
            GdCommonLogger.e("build params failure: " + e);
            return "";
        }
    }
}
