/*
 * Parses the login-check response. On success code is 1 and result is the user object, which
 * becomes a UserInfoBean; on failure result is a message string. jsonData holds extra data. Any
 * parse failure leaves code -1 and the default message.
 */
package com.soldetix.common.entity.response;

import com.soldetix.common.entity.UserInfoBean;
import com.soldetix.common.utils.GdCommonLogger;

import org.json.JSONObject;

/**
 * 渠道登录校验结果：成功(code 1)时 result 为用户信息对象，失败时 result 为服务器的提示文字；
 * jsonData 为附加信息(如 adult)，缺失时为空对象。无法解析时 code 为 -1。
 */
public class ResponseChannelCheckLoginData {

    /**
     * These defaults remain when the response is null or not JSON.
     */
    private int code = -1;
    private String result = "登录校验数据解析异常";
    private UserInfoBean userInfoBean;
    private JSONObject jsonData = new JSONObject();

    public ResponseChannelCheckLoginData(String response) {
        try {
            JSONObject object = new JSONObject(response);
            code = object.optInt("code", -1);
            // When result is an object, optString returns its JSON text. For
            // {"code":1,"result":{"uid":5}} result is that object's text and the uid is 5. A
            // missing result gives "".
            result = object.optString("result", "");
            JSONObject user = object.optJSONObject("result");
            // Null when result is a string, so a failed check leaves userInfoBean null.
            if (user != null) {
                userInfoBean = new UserInfoBean();
                userInfoBean.setUid(user.optInt("uid", 0));
                userInfoBean.setUname(user.optString("uname", ""));
                userInfoBean.setToken(user.optString("token", ""));
            }
            // A missing or non-object jsonData keeps the empty object, so callers never receive
            // null.
            JSONObject data = object.optJSONObject("jsonData");
            if (data != null) {
                jsonData = data;
            }
        } catch (Exception e) {
            // JSONException, or a null response
            GdCommonLogger.e("check login response parse failure: " + e.getMessage());
        }
    }

    public int getCode() {
        return code;
    }

    /**
     * 失败时为服务器的提示文字(成功时为用户信息的 JSON 文本)
     */
    public String getResult() {
        return result;
    }

    /**
     * result 为对象时的用户信息，否则为 null
     */
    public UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }
}
