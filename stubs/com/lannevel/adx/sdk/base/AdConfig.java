// Plain stand-in of the maker's ADX ad SDK (com.lannevel.adx.sdk): media (app) ids per ad network.
package com.lannevel.adx.sdk.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AdConfig {

    private static final Map<String, String> mediaIds = new HashMap<>();

    /** The id last set for the network ("gdt", "tt", "ks"), or "" when none is known yet. */
    public static String getMediaId(Context context, String network) {
        String id = mediaIds.get(network);
        return id == null ? "" : id;
    }

    /** Called by the union SDK's initialize with the app keys it was given. */
    public static void putMediaId(String network, String id) {
        mediaIds.put(network, id);
    }
}
