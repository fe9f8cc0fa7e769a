/*
 * Carries one payment: the game fills in the amount, goods and role fields before placing an
 * order, and after a successful order the order id and callback text from the server are stored in
 * fxOrderId and callback. RequestPlaceOrderData reads the game-filled fields and turns them into
 * form fields. A plain mutable holder with no checks, so every field may be null (amount 0) until
 * it is set.
 */
package com.soldetix.common.entity;

/**
 * 支付参数对象：游戏填写商品与角色信息，下单成功后SDK写入服务器订单号(fxOrderId)与回调信息(callback)。
 */
public class PurchaseBean {

    /**
     * 支付金额(整数)，原样传给下单接口与渠道支付
     */
    private int amount;
    /**
     * 商品名称
     */
    private String goodsName;
    /**
     * 角色 ID
     */
    private String playerId;
    /**
     * 角色名称
     */
    private String playerName;
    /**
     * 角色等级
     */
    private String level;
    /**
     * 角色 vip 等级
     */
    private String vipLevel;
    /**
     * 角色所在服 ID
     */
    private String serverId;
    /**
     * 服务器下单返回的订单号
     */
    private String fxOrderId;
    /**
     * 服务器下单返回的回调信息
     */
    private String callback;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getFxOrderId() {
        return fxOrderId;
    }

    /**
     * Written once the order request has succeeded; until then it stays null.
     */
    public void setFxOrderId(String fxOrderId) {
        this.fxOrderId = fxOrderId;
    }

    public String getCallback() {
        return callback;
    }

    /**
     * Holds the callback value the server returned with the order and passes it on unchanged.
     */
    public void setCallback(String callback) {
        this.callback = callback;
    }

    /**
     * Prints every field, including null ones, which shows as the text null; for example, before
     * an order is placed it ends with fxOrderId='null', callback='null'.
     */
    @Override
    public String toString() {
        return "PurchaseBean{" +
                "amount=" + amount +
                ", goodsName='" + goodsName + '\'' +
                ", playerId='" + playerId + '\'' +
                ", playerName='" + playerName + '\'' +
                ", level='" + level + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", fxOrderId='" + fxOrderId + '\'' +
                ", callback='" + callback + '\'' +
                '}';
    }
}
