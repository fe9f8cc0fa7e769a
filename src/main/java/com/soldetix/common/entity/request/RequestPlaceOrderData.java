/*
 * Order placement: copies the payment fields of a PurchaseBean into a form and adds the uid only
 * when a user is given.
 */
package com.soldetix.common.entity.request;

import android.content.Context;

import com.soldetix.common.config.GdConstants;
import com.soldetix.common.entity.PurchaseBean;
import com.soldetix.common.entity.UserInfoBean;
import com.soldetix.common.utils.GdRequestMap;

/**
 * 下单：支付参数，已登录时再加 uid(未登录不传，由服务器拒绝)。
 */
public class RequestPlaceOrderData extends RequestData {

    private final GdRequestMap params = new GdRequestMap();

    public RequestPlaceOrderData(Context ctx, PurchaseBean bean, UserInfoBean user) {
        super(ctx);
        // The int amount is sent as decimal text, so 600 becomes "600".
        params.put("amount", String.valueOf(bean.getAmount()));
        params.put("goods_name", bean.getGoodsName());
        params.put("player_id", bean.getPlayerId());
        params.put("player_name", bean.getPlayerName());
        params.put("level", bean.getLevel());
        params.put("vip_level", bean.getVipLevel());
        params.put("server_id", bean.getServerId());
        // With no user the uid field is left out entirely, not sent as 0.
        if (user != null) {
            params.put("uid", String.valueOf(user.getUid()));
        }
    }

    @Override
    public String getRequestUrl() {
        return GdConstants.placeOrderUrl;
    }

    @Override
    public String getPostString() {
        return buildPostString(params);
    }
}
