/*
 * Receives the anti-addiction value as one int.
 */
package com.soldetix.init.utils;

/**
 * 防沉迷信息回调
 */
public interface FcmCallbackListener {
    void callback(int fcm);
}
