/*
 * Immutable code and message pair passed to failure callbacks; both are fixed at construction and
 * exposed only through getters.
 */
package com.soldetix.common.entity.callback;

/**
 * 失败回调携带的错误码与错误描述。
 */
public class GdError {

    private final int code;
    private final String msg;

    public GdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "GdError{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
