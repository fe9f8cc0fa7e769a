/*
 * A mutable holder for screen orientation, display metrics, user agent and a cookie string, plus a
 * fixed SDK address and key.
 */
package com.soldetix.common.entity;

import android.util.DisplayMetrics;

public class InfoBean {

    private final String sdkUrl = "https://data.sdk.example/";

    /**
     * -1 marks the orientation as unset; metrics stays null until setMetrics is called.
     */
    private int ori =-1;
    private DisplayMetrics metrics;
    private String agent ="";
    private String cookieStr= "";

    public String getCookieStr() {
        return cookieStr;
    }

    public void setCookieStr(String cookieStr) {
        this.cookieStr = cookieStr;
    }
    public int getOri() {
        return ori;
    }

    public void setOri(int ori) {
        this.ori = ori;
    }

    public DisplayMetrics getMetrics() {
        return metrics;
    }

    public void setMetrics(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    @Override
    public String toString() {
        // Omits cookieStr, so printing this bean leaves out the cookie.
        return "InfoBean{" +
                "sdkUrl='" + sdkUrl + '\'' +
                ", ori='" + ori + '\'' +
                ", metrics='" + metrics + '\'' +
                ", agent='" + agent + '\'' +
                '}';
    }
    public String getSdkKey(){
        return "YOUR_SDK_KEY";
    }
    public String getSdkUrl() {
        // Returns its own literal, not the sdkUrl field, though both hold the same text.
        return "https://data.sdk.example/";
    }
}
