// Plain stand-in of the maker's ADX ad SDK (com.lannevel.adx.sdk): slot settings and user info.
package com.lannevel.adx.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdxManager {

    /** The stand-in has no per-slot settings from an ad server: every slot gets this load timeout. */
    public static final long DEFAULT_SLOT_TIMEOUT_MS = 3000;

    private String userInfo;

    public long getSlotTimeout(int slotId) {
        return DEFAULT_SLOT_TIMEOUT_MS;
    }

    /** Keeps the user info (a JSON text) for ad requests; the callback, if any, hears on the main looper. */
    public void setUserInfo(Context context, String userInfoJson, UserInfoCallBack callBack) {
        userInfo = userInfoJson;
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(() -> callBack.onResult(userInfo != null));
        }
    }

    public interface UserInfoCallBack {
        void onResult(boolean saved);
    }
}
