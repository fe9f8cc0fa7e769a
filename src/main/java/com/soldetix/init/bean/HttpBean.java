/*
 * Result of one HttpHelper call: a fixed code from 0 to 2 and one text whose meaning depends on
 * that code.
 */
package com.soldetix.init.bean;

/**
 * HttpHelper 的请求结果。code：0 表示 HTTP 200（returnData 为响应内容），
 * 1 表示网络异常（returnData 为异常信息），2 表示非 200 响应（returnData 为状态码）。
 */
public class HttpBean {
    private final int code;
    private final String returnData;

    public HttpBean(int code, String returnData) {
        this.code = code;
        this.returnData = returnData;
    }

    public int getCode() {
        return code;
    }

    public String getReturnData() {
        return returnData;
    }
}
