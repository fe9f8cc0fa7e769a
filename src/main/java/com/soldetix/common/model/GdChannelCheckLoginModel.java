/*
 * Ties the check-login request type to its response type: the base class performs the POST, and
 * parseResponse wraps the raw response text in a ResponseChannelCheckLoginData.
 */
package com.soldetix.common.model;

import com.soldetix.common.entity.callback.GdCallback;
import com.soldetix.common.entity.request.RequestCheckLoginData;
import com.soldetix.common.entity.response.ResponseChannelCheckLoginData;

public class GdChannelCheckLoginModel extends GdBaseModel<RequestCheckLoginData, ResponseChannelCheckLoginData> {

    public GdChannelCheckLoginModel(RequestCheckLoginData data, GdCallback<ResponseChannelCheckLoginData> listener) {
        super(data, listener);
    }

    @Override
    public ResponseChannelCheckLoginData parseResponse(String response) {
        return new ResponseChannelCheckLoginData(response);
    }
}
