/*
 * Receives the finished HttpBean from HttpHelper.post.
 */
package com.soldetix.init.utils;

import com.soldetix.init.bean.HttpBean;

/**
 * HttpHelper 请求结果回调，在主线程中调用
 */
public interface HttpCallbackListener {
    void callback(HttpBean bean);
}
