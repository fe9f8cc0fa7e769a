/*
 * A GdCallback subtype that adds no methods and differs only by its type.
 */
package com.soldetix.common.entity.callback;

public interface UiThreadCallback<T> extends GdCallback<T>{
}
