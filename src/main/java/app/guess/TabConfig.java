package app.guess;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Server-driven bottom tabs. The config response's "tab_list" is stored in SharedPreferences
 * "tab_config" / "tab_list" and loaded by init() at start; with no list the app uses its built-in
 * tabs.
 */
public class TabConfig {
    private static final String SP_FILE = "tab_config";
    private static final String KEY_TAB_LIST = "tab_list";

    public static List<TabEntry> tabItems = new ArrayList<>();

    public static class TabEntry {
        public String key;
        public String title;
        public String iconUrl;
        public String iconSelectedUrl;
        public int position;
    }

    public static void init() {
        String json = SpUtil.get(SP_FILE, KEY_TAB_LIST, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            tabItems = parse(new JSONArray(json));
        } catch (Exception e) {
            Logger.debug("TabConfig", "bad tab list " + e);
        }
    }

    /**
     * Stores and applies a tab list from the config. A null list leaves the current tabs.
     */
    public static void save(JSONArray list) {
        if (list == null) {
            return;
        }
        SpUtil.put(SP_FILE, KEY_TAB_LIST, list.toString());
        tabItems = parse(list);
    }

    public static List<TabEntry> getTabs() {
        return new ArrayList<>(tabItems);
    }

    private static List<TabEntry> parse(JSONArray list) {
        List<TabEntry> tabs = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null || TextUtils.isEmpty(item.optString("key"))) {
                continue;
            }
            TabEntry entry = new TabEntry();
            entry.key = item.optString("key");
            entry.title = item.optString("title");
            entry.iconUrl = item.optString("icon_url");
            entry.iconSelectedUrl = item.optString("icon_selected_url");
            entry.position = item.optInt("position", tabs.size());
            tabs.add(entry);
        }
        return tabs;
    }
}
