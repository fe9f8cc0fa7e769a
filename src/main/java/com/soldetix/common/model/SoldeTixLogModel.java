/*
 * Game-log request model: the base class sends the POST, and parseResponse wraps the raw response
 * text in a ResponseGameLogData.
 */
package com.soldetix.common.model;

import com.soldetix.common.entity.callback.GdCallback;
import com.soldetix.common.entity.request.RequestGameLogData;
import com.soldetix.common.entity.response.ResponseGameLogData;

public class SoldeTixLogModel extends GdBaseModel<RequestGameLogData, ResponseGameLogData> {

    public SoldeTixLogModel(RequestGameLogData data, GdCallback<ResponseGameLogData> listener) {
        super(data, listener);
    }

    @Override
    public ResponseGameLogData parseResponse(String response) {
        return new ResponseGameLogData(response);
    }
}
