// Plain stand-in of AndroidVideoCache (not served here): no local caching proxy, a(url) hands back
// the original URL, which the player streams directly.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    /** The URL to play for url (the library's getProxyUrl); here the url itself. */
    public String a(String url) {
        return url;
    }
}
