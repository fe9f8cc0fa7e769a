package com.soldetix.init.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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
        return "&amount=" + encode(getAmount())
                + "&goods_name=" + encode(getGoodsName())
                + "&player_id=" + encode(getPlayerId())
                + "&player_name=" + encode(getPlayerName())
                + "&server_id=" + encode(getServerId())
                + "&level=" + encode(getLevel())
                + "&vip_level=" + encode(getVipLevel());
    }

    private static String encode(Object value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
