/*
 * User record built by ResponseChannelCheckLoginData from the result object of a successful login
 * check; a uid above 0 marks a logged-in user.
 */
package com.soldetix.common.entity;

/**
 * 登录校验成功后服务器返回的用户信息。
 */
public class UserInfoBean {

    /**
     * 服务器用户 ID，大于 0 表示已登录
     */
    private int uid;
    /**
     * An absent key in the response becomes "" here, not null.
     */
    private String uname;
    private String token;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
