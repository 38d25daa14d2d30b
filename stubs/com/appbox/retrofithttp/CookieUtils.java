// Replacement of the appbox retrofithttp library: the in-memory cookie store whose cookies every
// PostRequest sends in its Cookie header.
package com.appbox.retrofithttp;

import com.appbox.baseutils.GlobalConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CookieUtils {

    private static final Map<String, String> COOKIES = new ConcurrentHashMap<>();

    /**
     * Adds the device cookies (device id, channel, OS version). The app calls it once the phone
     * permission has been answered, so the device id can be read. The user's yid is set apart
     * through addCookie and kept.
     */
    public static void init() {
        GlobalConfig config = GlobalConfig.getInstance();
        addCookie("device_id", config.getDeviceId());
        addCookie("channel", config.getChannel());
        addCookie("os_version", config.getOsVersion());
    }

    public static void addCookie(String name, String value) {
        if (value == null) {
            COOKIES.remove(name);
        } else {
            COOKIES.put(name, value);
        }
    }

    public static void removeCookie(String name) {
        COOKIES.remove(name);
    }

    /** The Cookie header value ("a=1; b=2"), or "" when no cookie is stored. */
    public static String cookieHeader() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : COOKIES.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
