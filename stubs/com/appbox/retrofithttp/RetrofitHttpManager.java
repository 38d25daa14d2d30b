// Replacement of the appbox retrofithttp library (an RxEasyHttp-style client): entry point.
package com.appbox.retrofithttp;

import com.appbox.retrofithttp.request.PostRequest;

public class RetrofitHttpManager {

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
