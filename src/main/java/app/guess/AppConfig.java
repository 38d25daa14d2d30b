package app.guess;

/**
 * Fixed app ids (analytics/crash, ad networks, WeChat) and the H5 page URLs. The URLs come from
 * RemoteConfig, which the server config overwrites.
 */
public class AppConfig {
    // Placeholders: the real ids are issued by each platform.
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";
    public static final String TT_APP_ID = "YOUR_TT_APP_ID";
    public static final String KS_APP_ID = "YOUR_KS_APP_ID";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static String getAppId() {
        return APP_ID;
    }

    public static String getGdtAppId() {
        return GDT_APP_ID;
    }

    public static String getTtAppId() {
        return TT_APP_ID;
    }

    public static String getKsAppId() {
        return KS_APP_ID;
    }

    public static String getPrivacyUrl() {
        return RemoteConfig.userPrivacyUrl;
    }

    public static String getUserAgreementUrl() {
        return RemoteConfig.userAgreementUrl;
    }

    public static String getUnregisterUrl() {
        return RemoteConfig.userCancelUrl;
    }
}
