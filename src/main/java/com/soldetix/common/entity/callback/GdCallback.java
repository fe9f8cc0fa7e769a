/*
 * A two-outcome result callback: onSuccess carries the typed result, onFail a GdError.
 */
package com.soldetix.common.entity.callback;

public interface GdCallback<T> {

    void onSuccess(T data);

    void onFail(GdError gdError);
}
