// Stand-in for the Xiaomi game-center SDK's MiBuyInfo: plain, only what this repo's code calls (plus getters).
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

public class MiBuyInfo {

    private String cpOrderId;
    private String cpUserInfo;
    private int amount;
    private Bundle extraInfo;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpUserInfo() {
        return cpUserInfo;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
