/*
 * Extends the common identifier provider with an availability check used before reading the oaid.
 */
package com.soldetix.init.oaid;

/**
 * 设备标识（oaid）提供者：在通用接口上增加 isValid，表示对应版本的标识 SDK 是否可用。
 */
public interface IImeiOaidProvider extends com.soldetix.common.utils.oaid.IImeiOaidProvider {
    public boolean isValid();
}
