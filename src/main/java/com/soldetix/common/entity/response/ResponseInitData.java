/*
 * Reads only the code of the activation response: 1 means success, and an unreadable or null
 * response leaves -1.
 */
package com.soldetix.common.entity.response;

import com.soldetix.common.utils.GdCommonLogger;

import org.json.JSONObject;

/**
 * 激活上报结果：code 1 为成功；无法解析时 code 为 -1。
 */
public class ResponseInitData {

    private int code = -1;

    public ResponseInitData(String response) {
        try {
            // Valid JSON with no code key also gives -1.
            code = new JSONObject(response).optInt("code", -1);
        } catch (Exception e) {
            // JSONException, or a null response
            GdCommonLogger.e("init response parse failure: " + e.getMessage());
        }
    }

    public int getCode() {
        return code;
    }
}
