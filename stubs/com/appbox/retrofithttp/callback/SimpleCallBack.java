// Replacement of the appbox retrofithttp library: the request callback, run on the main thread.
package com.appbox.retrofithttp.callback;

import com.appbox.retrofithttp.exception.ApiException;

public abstract class SimpleCallBack<T> {

    public abstract void onError(ApiException e);

    /** Gets the response body (a String). */
    public abstract void onSuccess(T t);
}
