/*
 * Order parameters for one purchase. toString turns the inherited product and role fields into
 * form pairs for the order request, and orderId and ext hold values taken from the server's reply.
 */
package com.soldetix.init.bean;

import com.soldetix.init.utils.Utils;

/**
 * 支付参数。下单成功后由 GdInit 填入服务器返回的订单号（orderId）、回调信息（callback）和扩展信息（ext）。
 * toString 返回 GdInit.gamePurchase 下单时追加的表单参数（游戏填写的商品与角色信息，以 '&' 开头，值已 URL 编码）。
 */
public class PurchaseBean extends com.soldetix.common.entity.PurchaseBean {
    private String orderId;
    private String ext;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        // Every value goes through Utils.encode, so characters such as '&' or '=' in a goods or
        // player name cannot split the form body.
        return "&amount=" + Utils.encode(getAmount())
                + "&goods_name=" + Utils.encode(getGoodsName())
                + "&player_id=" + Utils.encode(getPlayerId())
                + "&player_name=" + Utils.encode(getPlayerName())
                + "&server_id=" + Utils.encode(getServerId())
                + "&level=" + Utils.encode(getLevel())
                + "&vip_level=" + Utils.encode(getVipLevel());
    }
}
