/*
 * Answers whether the active network is connected, and whether it is Wi-Fi, using the
 * ConnectivityManager's active NetworkInfo. Both public checks share one lookup, which yields null
 * for a null context or a missing service.
 */
package app.guess;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks on the active network (needs ACCESS_NETWORK_STATE).
 */
@SuppressWarnings("deprecation")
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null here makes both checks return false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
