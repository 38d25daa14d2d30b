package app.guess;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Distribution channel from the manifest's application meta-data "CHANNEL".
 */
public class ChannelUtils {

    private static final String KEY_CHANNEL = "CHANNEL";
    private static final String DEFAULT_CHANNEL = "official";

    /**
     * @return the meta-data value, or "official" when the manifest names none
     */
    public static String getChannel(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if (info.metaData == null) {
            return DEFAULT_CHANNEL;
        }
        Object channel = info.metaData.get(KEY_CHANNEL);
        return channel == null ? DEFAULT_CHANNEL : String.valueOf(channel);
    }
}
