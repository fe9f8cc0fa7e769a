/*
 * Receives a single yes-or-no answer on whether the game may be entered.
 */
package com.soldetix.init.utils;

/**
 * 渠道是否允许进入游戏的回调
 */
public interface CanEnterListener {
    void canEnterListener(boolean canEnter);
}
