package com.soldetix.common.utils.permissions;

import java.util.List;

/**
 * 权限申请结果回调。
 */
public interface OnPermission {

    /**
     * 权限已授予
     *
     * @param granted 已授予的权限
     * @param all     是否全部授予
     */
    void hasPermission(List<String> granted, boolean all);

    /**
     * 有权限被拒绝
     *
     * @param denied 被拒绝的权限
     * @param quick  是否有权限已不再弹出申请(被拒绝且不再询问)，需去设置页开启
     */
    void noPermission(List<String> denied, boolean quick);
}
