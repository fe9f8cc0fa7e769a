/*
 * Receives the delete-account outcome as a code and message.
 */
package com.soldetix.init.utils;

/**
 * 删除账号结果回调：code 为服务器返回的 code（1 成功），或 SDK 自身的错误码（如 -403、-200）
 */
public interface DeleteAccountCallback {
    void callback(int code, String msg);
}
