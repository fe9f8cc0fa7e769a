/*
 * Runs one form-encoded POST for a request object and returns the parsed result through a
 * callback. executeTask queues doPostRequest on the shared single-thread executor, so every
 * model's request runs one after another and off the caller's thread. doPostRequest takes the URL
 * and body from the request, calls HttpUtil.requestPost, passes the text to the subclass's
 * parseResponse, and ends in onModelSuccess or onModelFail. A UiThreadCallback is reached by
 * posting to DataCacheHandler.handler; any other callback is called directly on the executor
 * thread.
 */
package com.soldetix.common.model;

import android.text.TextUtils;
import android.util.Log;

import com.soldetix.common.entity.callback.GdCallback;
import com.soldetix.common.entity.callback.GdError;
import com.soldetix.common.entity.callback.UiThreadCallback;
import com.soldetix.common.entity.request.RequestData;
import com.soldetix.common.handler.DataCacheHandler;
import com.soldetix.common.utils.AsyncUtil;
import com.soldetix.common.utils.HttpUtil;

public abstract class GdBaseModel<R extends RequestData, T> {

    private GdCallback<T> callback;
    private R request;

    public GdBaseModel(R data, GdCallback<T> listener) {
        request = data;
        callback = listener;
    }

    public abstract T parseResponse(String response);

    public void executeTask() {
        AsyncUtil.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                doPostRequest();
            }
        });
    }

    private void doPostRequest() {
        String url = request.getRequestUrl();
        String postData = request.getPostString();
        // An empty or null body fails with code -1 before any connection is opened.
        if (TextUtils.isEmpty(postData)) {
            Log.e("SoldeTix", "postData is empty");
            onModelFail(new GdError(-1, "postData is empty"));
            return;
        }

        String response = HttpUtil.requestPost(url, postData);
        // requestPost gives an empty string or null on a non-200 status, an exception or an
        // unreadable body, so all of these end here as the same -1 failure.
        if (TextUtils.isEmpty(response)) {
            onModelFail(new GdError(-1, "网络异常"));
            return;
        }
        // parseResponse runs on the executor thread; if it throws, neither callback is called.
        onModelSuccess(parseResponse(response));
    }

    public void onModelSuccess(final T bean) {
        if (callback instanceof UiThreadCallback) {
            DataCacheHandler.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(bean);
                }
            });
        } else {
            // 非UI 回调
            callback.onSuccess(bean);
        }
    }

    public void onModelFail(final GdError error) {
        if (callback instanceof UiThreadCallback) {
            DataCacheHandler.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(error);
                }
            });
        } else {
            // 非UI 回调
            callback.onFail(error);
        }
    }
}
