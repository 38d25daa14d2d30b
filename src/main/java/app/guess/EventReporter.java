package app.guess;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lannevel.box.BaseApplication;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events. After the user has accepted the agreement an event goes to TalkingData
 * (TCAgent) and to BoxTracker. Before that it is only appended to the cache in SharedPreferences
 * "file_user_data" / "key_tracker_cache" (a JSON array of {event_name, params}), which
 * WelcomeActivity reports again and clears once the user accepts.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";
    private static final String SP_FILE = "file_user_data";
    private static final String KEY_CACHE = "key_tracker_cache";

    public static synchronized void report(String event, Map<String, String> params) {
        Map<String, String> values = params == null ? new HashMap<>() : new HashMap<>(params);
        Logger.debug(TAG, event + " " + values);
        if (SpUtil.get(SP_FILE, "is_first_enter", true)) {
            JSONObject entry = new JSONObject();
            entry.put("event_name", event);
            entry.put("params", values);
            String cached = SpUtil.get(SP_FILE, KEY_CACHE, "");
            JSONArray cache = cached.isEmpty() ? new JSONArray() : JSONArray.parseArray(cached);
            cache.add(entry);
            SpUtil.put(SP_FILE, KEY_CACHE, cache.toJSONString());
            return;
        }
        TCAgent.onEvent(BaseApplication.getContext(), event, "", new HashMap<String, Object>(values));
        BoxTracker.onEvent(event, values);
    }

    public static void reportPageEnter(String pageId, Map<String, String> params) {
        report("page_enter", pageParams(pageId, params));
    }

    public static void reportPageLeave(String pageId, Map<String, String> params) {
        report("page_leave", pageParams(pageId, params));
    }

    private static Map<String, String> pageParams(String pageId, Map<String, String> params) {
        Map<String, String> values = params == null ? new HashMap<>() : new HashMap<>(params);
        values.put("page_id", pageId);
        return values;
    }
}
