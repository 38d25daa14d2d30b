// Plain stand-in of the Meiqia customer-service SDK (not served here): init answers on the main
// looper, success with a client id derived from the app key and package, failure for an empty key.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.meiqia.core.callback.OnInitCallback;

public class MQConfig {

    /** The app key of the last init, for tests. */
    public static String appKey;

    public static void init(Context context, final String key, final OnInitCallback callback) {
        appKey = key;
        final String seed = key + "/" + context.getPackageName();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(key)) {
                    callback.onFailure(-1, "app key is empty");
                } else {
                    callback.onSuccess(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
                }
            }
        });
    }
}
