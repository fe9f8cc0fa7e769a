/*
 * Callback with no arguments that GdInit runs when the user is logged out, as with gameLogout or
 * setAppLogoutListener.
 */
package com.soldetix.init.utils;

/**
 * 退出（注销）回调
 */
public interface LogoutCallbackListener {
    void callback();
}
