// Plain stand-in of AndroidVideoCache (not served here): no local caching proxy, getProxyUrl(url) hands back
// the original URL, which the player streams directly.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    /** The URL to play for url; here the url itself. */
    public String getProxyUrl(String url) {
        return url;
    }
}
