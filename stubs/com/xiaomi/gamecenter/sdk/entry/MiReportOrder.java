// Stand-in for the Xiaomi game-center SDK's MiReportOrder: plain, only what this repo's code calls (plus getters).
package com.xiaomi.gamecenter.sdk.entry;

public class MiReportOrder {

    private String cpOrderId;
    private boolean delivery;
    private String errMsg;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
