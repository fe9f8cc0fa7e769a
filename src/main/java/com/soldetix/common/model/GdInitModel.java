/*
 * Init request model that wraps the response text in ResponseInitData and skips the network call
 * entirely once the stored active flag is set.
 */
package com.soldetix.common.model;

import android.content.Context;

import com.soldetix.common.entity.callback.GdCallback;
import com.soldetix.common.entity.request.RequestInitData;
import com.soldetix.common.entity.response.ResponseInitData;
import com.soldetix.common.utils.SharedPreferencesUtil;

public class GdInitModel extends GdBaseModel<RequestInitData, ResponseInitData> {

    private final Context ctx;

    public GdInitModel(RequestInitData data, GdCallback<ResponseInitData> listener) {
        super(data, listener);
        this.ctx = data.getCtx();
    }

    @Override
    public ResponseInitData parseResponse(String response) {
        return new ResponseInitData(response);
    }

    @Override
    public void executeTask() {
        // When SharedPreferencesUtil.isActive is true nothing is queued, so the listener receives
        // neither onSuccess nor onFail.
        if (!SharedPreferencesUtil.isActive(ctx)){
            super.executeTask();
        }
    }
}
