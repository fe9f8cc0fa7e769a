/*
 * Place-order request model: the base class sends the POST, and parseResponse turns the raw
 * response text into a ResponsePlaceOrderData.
 */
package com.soldetix.common.model;

import com.soldetix.common.entity.callback.GdCallback;
import com.soldetix.common.entity.request.RequestPlaceOrderData;
import com.soldetix.common.entity.response.ResponsePlaceOrderData;

public class GdPlaceOrderModel extends GdBaseModel<RequestPlaceOrderData, ResponsePlaceOrderData> {

    public GdPlaceOrderModel(RequestPlaceOrderData data, GdCallback<ResponsePlaceOrderData> listener) {
        super(data, listener);
    }

    @Override
    public ResponsePlaceOrderData parseResponse(String response) {
        return new ResponsePlaceOrderData(response);
    }
}
