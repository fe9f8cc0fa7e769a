/*
 * Holds the user record built from server verification of a channel login: a status flag,
 * server-supplied fields such as gid, fcm, time, regTime and failTime, and the extra JSON object.
 * Only time and regTime can be read back through this class.
 */
package com.soldetix.init.bean;

import org.json.JSONObject;

/**
 * 登录校验后的用户信息：status 0 成功、1 渠道登录失败；其余为服务器返回的用户字段，
 * jsonObject 为服务器返回的 jsonData（如实名信息 adult）。
 */
public class UserInfoBean extends com.soldetix.common.entity.UserInfoBean {
    private int status;
    private int failTime;
    private int fcm;
    private int gid;
    private int time;
    private int regTime;
    private JSONObject jsonObject;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFailTime(int failTime) {
        this.failTime = failTime;
    }

    public void setFcm(int fcm) {
        this.fcm = fcm;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getRegTime() {
        return regTime;
    }

    public void setRegTime(int regTime) {
        this.regTime = regTime;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
