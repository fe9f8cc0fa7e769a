/*
 * Carries a channel login result to server verification: an int status, the login data flattened
 * to JSON text, and an optional extended suffix.
 */
package com.soldetix.init.bean;

import org.json.JSONObject;

/**
 * 渠道登录结果：status 0 表示渠道登录成功；data 为交给服务器校验的登录数据（JSON 文本）；
 * extended 为附加在校验请求后面的参数（以 '&' 开头），可为空。
 */
public class LoginInfoBean {
    private int status;
    private String data = "";
    private String extended;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(JSONObject data) {
        // A null object is stored as an empty string, so getData never returns null.
        this.data = data == null ? "" : data.toString();
    }

    public String getExtended() {
        return extended;
    }
}
