package app.guess;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

/**
 * HTTP callback for JSON bodies. The body arrives as onSuccess(Object) and is handed on to
 * onSuccess(String), so a subclass overrides either form. Subclasses that override the Object form
 * call super.onSuccess(String) with the raw body, which logs it.
 */
public class JsonCallBack extends SimpleCallBack<Object> {
    private static final String TAG = "JsonCallBack";

    @Override
    public void onSuccess(Object body) {
        onSuccess(body == null ? null : String.valueOf(body));
    }

    public void onSuccess(String body) {
        Logger.debug(TAG, "onSuccess " + body);
    }

    @Override
    public void onError(ApiException e) {
        Logger.debug(TAG, "onError " + e);
    }
}
