/*
 * Base callback whose three methods do nothing by default, so subclasses override only the
 * outcomes they handle.
 */
package com.soldetix.init.utils;

/**
 * 通用回调：成功、失败、取消。三个方法都有空的默认实现，调用方只需重写关心的方法。
 */
public abstract class CallbackListener {

    public void onSuccess(String data) {
    }

    public void onFaild(String errorMsg) {
    }

    public void onCannel() {
    }
}
