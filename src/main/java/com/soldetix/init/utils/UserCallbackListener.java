/*
 * Callback that gives the game the logged-in user; GdInit.gameLogin calls it with a UserInfoBean.
 */
package com.soldetix.init.utils;

import com.soldetix.init.bean.UserInfoBean;

/**
 * 登录校验完成后把用户信息交给游戏的回调
 */
public interface UserCallbackListener {
    void callback(UserInfoBean bean);
}
