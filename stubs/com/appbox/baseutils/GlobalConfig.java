// Replacement of the appbox baseutils library: device facts for requests and SDK setup, read from
// Android: the device id (Settings.Secure.ANDROID_ID, else a random id kept in preferences), the
// channel (manifest meta-data "CHANNEL", else "official") and the OS version (Build.VERSION.RELEASE).
package com.appbox.baseutils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class GlobalConfig {

    private static final String DEFAULT_CHANNEL = "official";
    private static GlobalConfig instance;

    private final Context context;
    private String deviceId;
    private String channel;

    private GlobalConfig(Context context) {
        this.context = context;
    }

    public static synchronized GlobalConfig getInstance() {
        if (instance == null) {
            instance = new GlobalConfig(currentApplication());
        }
        return instance;
    }

    /** The running Application, taken from the framework (the library has no init call). */
    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public synchronized String getDeviceId() {
        if (deviceId == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
                id = sp.getString("device_id", null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString("device_id", id).apply();
                }
            }
            deviceId = id;
        }
        return deviceId;
    }

    @SuppressWarnings("deprecation") // Bundle.get: the meta-data value may be a number
    public synchronized String getChannel() {
        if (channel == null) {
            channel = DEFAULT_CHANNEL;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                    channel = String.valueOf(info.metaData.get("CHANNEL"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                // keep the default channel
            }
        }
        return channel;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
