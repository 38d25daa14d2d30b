// Stand-in of the Meiqia customer-service SDK's init callback (not served here), taken by the
// MQConfig stand-in.
package com.meiqia.core.callback;

public interface OnInitCallback {

    void onFailure(int code, String message);

    void onSuccess(String clientId);
}
