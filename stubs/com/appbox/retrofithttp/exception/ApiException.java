// Replacement of the appbox retrofithttp library: a failed request (no connection or a non-2xx status).
package com.appbox.retrofithttp.exception;

public class ApiException extends Exception {

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
