package app.guess;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the parameter map of an ad or page event with its common keys; null values are left out.
 */
public class EventParams {
    public static Map<String, String> build(String scene, String source, String slotId, String adStatus, String errorCode) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "scence_ad_click", scene);
        putIfSet(params, "source", source);
        putIfSet(params, "slot_id", slotId);
        putIfSet(params, "ad_status", adStatus);
        putIfSet(params, "ad_status_error_code", errorCode);
        return params;
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
