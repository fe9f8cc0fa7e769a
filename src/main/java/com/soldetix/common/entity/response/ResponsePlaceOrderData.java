/*
 * Parses the order response. code is 1 on success, and result is then the object that holds
 * order_id and callback. When result is a string (a failure message) or the response cannot be
 * parsed, result stays an empty object, and a parse failure also leaves code -1.
 */
package com.soldetix.common.entity.response;

import com.soldetix.common.utils.GdCommonLogger;

import org.json.JSONObject;

/**
 * 下单结果：code 1 时 result 含 order_id 与 callback；result 不是对象(失败信息)或无法解析时为空对象，code 为 -1 表示无法解析。
 */
public class ResponsePlaceOrderData {

    private int code = -1;
    /**
     * Starts as an empty object so getResult never returns null.
     */
    private JSONObject result = new JSONObject();

    public ResponsePlaceOrderData(String response) {
        try {
            JSONObject object = new JSONObject(response);
            code = object.optInt("code", -1);
            // When result is a string, optJSONObject gives null and the empty object is kept.
            JSONObject resultObject = object.optJSONObject("result");
            if (resultObject != null) {
                result = resultObject;
            }
        } catch (Exception e) {
            // JSONException, or a null response
            GdCommonLogger.e("order response parse failure: " + e.getMessage());
        }
    }

    public int getCode() {
        return code;
    }

    public JSONObject getResult() {
        return result;
    }
}
