/*
 * Callback that hands the channel's login result to its listener as a LoginInfoBean.
 */
package com.soldetix.init.utils;

import com.soldetix.init.bean.LoginInfoBean;

/**
 * 渠道登录结果回调
 */
public interface LoginCallbackListener {
    void callback(LoginInfoBean bean);
}
