/*
 * Integer values for a response's responseFlag: success, ordinary failure, or anything else.
 */
package com.soldetix.common.entity;

public class HttpStatusCode {

    /**
     * 请求成功responseFlag=0
     */
    public static final int SUCCESS = 0;
    /**
     * 常规失败responseFlag=1
     */
    public static final int FAILURE = 1;
    /**
     * 其它情况非0和1情况（2,3,4.....）
     */
    public static final int OTHER = 2;
}
