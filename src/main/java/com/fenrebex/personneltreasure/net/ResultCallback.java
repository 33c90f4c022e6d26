package com.fenrebex.personneltreasure.net;

import com.fenrebex.personneltreasure.bean.ErrorEntity;

/**
 * Interface called when the request has a response
 *
 * @param <T> Data type
 */
public interface ResultCallback<T> {

    /**
     * isCache tells the callback whether the data came from a cache rather than a live response.
     */
    void onError(ErrorEntity errorEntity, boolean isCache);

    void onSuccess(T obj, boolean isCache);
}
