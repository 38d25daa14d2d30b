// A plain stand-in of the game's server, for tests and local runs: an HTTP server on the loopback
// address that answers every path the app posts to. Its data (config, questions, tasks, withdraw
// denominations, lucky-day and lucky-draw rules, H5 texts) comes from stubs/stubserver/game-data.json
// (read from the working directory; "{server}" there becomes this server's base URL); its state is
// kept in memory per user, the "yid" cookie. Requests are form posts whose business_data field holds
// JSON, plain or AES-encrypted with AesUtils. Responses: {"code":1,"msg":..,"message":..,"data":..}.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.appbox.baseutils.AesUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GameServer {

    private static final String DATA_FILE = "stubs/stubserver/game-data.json";
    private static GameServer instance;

    private interface Route {
        JSONObject answer(JSONObject user, JSONObject biz);
    }

    private final String base;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private JSONObject data;
    private int userCount;

    /** Starts the server once on a free loopback port, sets "box.server" and returns the base URL. */
    public static synchronized String start() {
        if (instance == null) {
            try {
                InetAddress loopback = InetAddress.getLoopbackAddress();
                HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
                instance = new GameServer("http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort());
                http.createContext("/", instance::handle);
                http.start();
            } catch (IOException e) {
                throw new IllegalStateException("game server did not start", e);
            }
        }
        System.setProperty("box.server", instance.base);
        return instance.base;
    }

    public static synchronized GameServer get() {
        start();
        return instance;
    }

    private GameServer(String base) {
        this.base = base;
        reset();
        routes.put("/config", (u, b) -> ok(data.getJSONObject("config")));
        routes.put("/behaviors/config", this::behaviorsConfig);
        routes.put("/agreement_force", this::agreement);
        routes.put("/login/tourists_submit", (u, b) -> login(newUser(true)));
        routes.put("/login/auto_submit", (u, b) -> u == null ? fail(-1, "登录已失效，请重新登录") : login(u));
        routes.put("/login/wechat_submit", this::wechatLogin);
        routes.put("/login/tourists_bind_wechat", this::bindWechat);
        routes.put("/behaviors/info", this::info);
        routes.put("/game/get_question", this::question);
        routes.put("/game/submit_answer", this::submit);
        routes.put("/reward/lucky_day_info", this::luckyDayInfo);
        routes.put("/reward/lucky_day", this::luckyDay);
        routes.put("/reward/lucky_draw", this::luckyDraw);
        routes.put("/behaviors/answer_summit", this::survey);
        routes.put("/tasks/task_list", this::taskList);
        routes.put("/tasks/small_extract", this::tinyPack);
        routes.put("/tasks/ad_reward", this::adReward);
        routes.put("/tasks/zb_task_list", (u, b) -> ok(obj("zb_task_data", obj("zb_task_list", data.get("zb_tasks")))));
        routes.put("/behaviors/small_video", this::video);
        routes.put("/behaviors/small_video_day_info", (u, b) -> ok(obj("all_info", videoItems(u),
                "left_video_count", Math.max(0, rule("video_daily_limit") - u.getIntValue("videos_day")))));
        routes.put("/behaviors/extract_cash_denomination", this::denominations);
        routes.put("/withdraw/submit", this::withdraw);
        routes.put("/tasks/share_info", this::shareInfo);
    }

    /** Fresh state: the data file read again and every user dropped. */
    public synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
            data = JSON.parseObject(text.replace("{server}", base), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
        users.clear();
    }

    /**
     * Sets a config value: the key is looked up in /config's config_data, /config's top level,
     * /behaviors/config, the rules and the share task, in that order; a new key goes into config_data.
     */
    public synchronized void setConfig(String key, Object value) {
        JSONObject config = data.getJSONObject("config");
        JSONObject[] sections = {config.getJSONObject("config_data"), config,
                data.getJSONObject("behaviors_config"), data.getJSONObject("rules"), data.getJSONObject("share_task")};
        for (JSONObject section : sections) {
            if (section.containsKey(key)) {
                section.put(key, value);
                return;
            }
        }
        sections[0].put(key, value);
    }

    /** The live state of a user (cash, coins, game_level, q_index, ...), or null. */
    public synchronized JSONObject getUser(String yid) {
        return users.get(yid);
    }

    public synchronized void setUserField(String yid, String key, Object value) {
        users.get(yid).put(key, value);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            if (path.startsWith("/h5/")) {
                String name = path.substring(4);
                String text;
                synchronized (this) {
                    text = data.getJSONObject("h5").getString(name);
                }
                type = "text/html; charset=utf-8";
                status = text == null ? 404 : 200;
                body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                        + "</title></head><body><p>" + (text == null ? "Not found" : text) + "</p></body></html>";
            } else {
                Map<String, String> form = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), form);
                parseForm(readAll(ex.getRequestBody()), form);
                JSONObject biz = business(form.get("business_data"));
                String yid = cookie(ex.getRequestHeaders().getFirst("Cookie"), "yid");
                JSONObject resp;
                synchronized (this) {
                    resp = answer(path, yid != null ? yid : biz.getString("yid"), biz);
                }
                if (resp == null) {
                    status = 404;
                    resp = fail(0, "no such path: " + path);
                }
                body = resp.toJSONString();
            }
        } catch (RuntimeException e) {
            status = 500;
            body = fail(0, String.valueOf(e)).toJSONString();
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, String yid, JSONObject biz) {
        Route route = routes.get(path);
        if (route == null) {
            return null;
        }
        JSONObject u = yid == null ? null : users.get(yid);
        boolean open = path.startsWith("/login/") || path.endsWith("config") || path.equals("/agreement_force");
        if (u == null && !open) {
            return fail(-1, "请先登录");
        }
        if (u != null) {
            rollDay(u);
        }
        return route.answer(u, biz);
    }

    private static JSONObject business(String raw) {
        if (raw == null || raw.trim().isEmpty()) {
            return new JSONObject();
        }
        String text = raw.trim();
        return JSON.parseObject(text.startsWith("{") ? text : AesUtils.decrypt(text));
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String cookie(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1);
            }
        }
        return null;
    }

    // ---- accounts ----

    private JSONObject newUser(boolean tourist) {
        userCount++;
        String id = String.valueOf(10000000 + userCount);
        JSONObject u = obj("yid", id + "_" + (1000000000 + new Random().nextInt(1000000000)),
                "user_id", id, "user_name", (tourist ? "游客" : "用户") + id, "nick_name", tourist ? "" : "微信用户" + id,
                "is_tourist", tourist, "wechat", "", "create_time", time(System.currentTimeMillis()),
                "cash", 0.0, "coins", 0L, "q_index", 0, "game_level", 0, "total", 0, "streak", 0, "last_qid", "",
                "videos_total", 0, "done", new JSONObject(), "records", new JSONArray());
        rollDay(u);
        users.put(u.getString("yid"), u);
        return u;
    }

    /** A new day clears the day counters and the lucky-day claims. */
    private static void rollDay(JSONObject u) {
        String today = LocalDate.now().toString();
        if (!today.equals(u.getString("day"))) {
            u.put("day", today);
            u.put("day_right", 0);
            u.put("videos_day", 0);
            u.put("lucky", new JSONObject());
        }
    }

    private static JSONObject login(JSONObject u) {
        return ok(obj("yid", u.get("yid"), "user_name", u.get("user_name"), "user_id", u.get("user_id"),
                "is_tourist", u.get("is_tourist")));
    }

    private JSONObject agreement(JSONObject u, JSONObject biz) {
        if (u != null) {
            u.put("agreement_time", System.currentTimeMillis());
        }
        return ok(new JSONObject());
    }

    private JSONObject byWechat(String code) {
        for (JSONObject u : users.values()) {
            if (code.equals(u.getString("wechat"))) {
                return u;
            }
        }
        return null;
    }

    /** The WeChat code names the WeChat account: a known one logs in, a new one registers. */
    private JSONObject wechatLogin(JSONObject u, JSONObject biz) {
        String code = biz.getString("wechat_code");
        if (code == null || code.isEmpty()) {
            return fail(-1, "微信授权失败");
        }
        JSONObject w = byWechat(code);
        boolean register = w == null;
        if (register) {
            w = newUser(false);
            w.put("wechat", code);
        }
        return ok(obj("yid", w.get("yid"), "user_id", w.get("user_id"), "nickname", w.get("nick_name"),
                "headimgurl", "", "wechat_register", register, "novice_cash", ""));
    }

    private JSONObject bindWechat(JSONObject u, JSONObject biz) {
        String code = biz.getString("wechat_code");
        if (u == null) {
            return fail(-1, "请先登录");
        }
        if (code == null || code.isEmpty()) {
            return fail(-1, "微信授权失败");
        }
        if (!u.getBooleanValue("is_tourist")) {
            return fail(-1, "账号已绑定微信");
        }
        JSONObject other = byWechat(code);
        if (other != null) {
            JSONObject r = fail(8888, "该微信已绑定其他账号");
            r.put("data", obj("user", obj("yid", other.get("yid"), "_id", other.get("user_id"),
                    "nick_name", other.get("nick_name"), "headimgurl", ""),
                    "user_tmp", obj("cash_balance", u.get("cash"), "normal_balance", 0, "gold_coin_balance", u.get("coins"),
                            "headimgurl", "", "nick_name", u.get("user_name"), "phone_number", "", "wechat_unionid", "")));
            return r;
        }
        u.put("wechat", code);
        u.put("is_tourist", false);
        u.put("nick_name", "微信用户" + u.getString("user_id"));
        return ok(obj("yid", u.get("yid"), "user_id", u.get("user_id"), "nickname", u.get("nick_name"),
                "headimgurl", "", "bind_phone", "", "answer_desc", "", "answer_url", "", "novice_cash", ""));
    }

    private JSONObject info(JSONObject u, JSONObject biz) {
        int lv = u.getIntValue("game_level");
        JSONObject video = null;
        for (Object o : videoItems(u)) {
            if (video == null && !"-2".equals(((JSONObject) o).getString("state"))) {
                video = (JSONObject) o;
            }
        }
        JSONObject userInfo = obj("_id", u.get("user_id"), "user_name", u.get("user_name"), "unionid", u.get("wechat"),
                "cash_balance", u.get("cash"), "normal_balance", 0, "gold_coin_balance", u.get("coins"),
                "nick_name", u.get("nick_name"), "avatar_image", "", "wechat_nickname", u.get("nick_name"),
                "wechat_headimgurl", "", "wechat_open_id", u.get("wechat"), "create_time", u.get("create_time"),
                "level", userLevel(lv), "is_tourists", u.get("is_tourist"), "risk_status", false,
                "novice_extract_status", u.getJSONArray("records").isEmpty() ? "0" : "1", "type", "");
        return ok(obj("game_level", lv, "can_luck", nextDraw(u, true) > 0 ? 1 : 0, "can_luck_level", lv,
                "next_luck_level", nextDraw(u, false), "next_extract", nextExtract(u),
                "extract_tips", nextExtract(u) > 0 ? "再答对" + nextExtract(u) + "题可提现" : "", "tips_delta_time", 0,
                "user_info", userInfo, "level_info", levelInfo(lv),
                "small_video_day_info", video == null ? null : obj("cash", fmt(video.getDoubleValue("cash")),
                        "progress", video.get("progress")),
                "red_notify_info", obj("cg_wait_count", countTasks(u, 1), "daily_wait_count", count(videoItems(u), 1),
                        "my_page_wait_count", count(withdrawItems(u), 0), "small_wait_count", tinyWaiting(u),
                        "small_wait_list", tinyPacks(u),
                        "task_wait_count", countTasks(u, 1)),
                "cash_flag", u.getDoubleValue("cash") > 0, "change_flag", false, "small_video_flag", true,
                "extract_cash_type", "wechat", "image_verify_show", 0, "user_exception_show", 0,
                "tourists_pop_gold", rule("tourists_pop_gold"), "tourists_pop_time", rule("tourists_pop_time"),
                "small_video_recommend", 1, "feed_recommend", 1,
                "bar_msg", "我的余额" + fmt(u.getDoubleValue("cash")) + "元", "bar_button", "去提现"));
    }

    // ---- questions ----

    /** end_text is the user's own: empty while questions are left, the data file's text after the last one. */
    private JSONObject behaviorsConfig(JSONObject u, JSONObject biz) {
        JSONObject config = (JSONObject) data.getJSONObject("behaviors_config").clone();
        boolean over = u != null && u.getIntValue("q_index") >= data.getJSONArray("questions").size();
        config.put("end_text", over ? config.getString("end_text") : "");
        return ok(config);
    }

    private JSONObject question(JSONObject u, JSONObject biz) {
        JSONArray qs = data.getJSONArray("questions");
        int i = u.getIntValue("q_index");
        if (i >= qs.size()) {
            return fail(-404, "题目已全部答完");
        }
        JSONObject q = qs.getJSONObject(i);
        JSONArray wrong = new JSONArray();
        JSONArray names = q.getJSONArray("wrong");
        for (int k = 0; k < names.size(); k++) {
            wrong.add(obj("answer_id", q.getString("id") + "_w" + k, "answer_name", names.get(k), "wrong_mask", 0));
        }
        JSONObject next = i + 1 < qs.size() ? qs.getJSONObject(i + 1) : null;
        int lv = u.getIntValue("game_level");
        int first = data.getJSONObject("config").getIntValue("first_task");
        int dayRight = u.getIntValue("day_right");
        boolean dayReady = false;
        for (Object o : data.getJSONArray("lucky_day")) {
            dayReady |= luckyDayStatus(u, ((JSONObject) o).getIntValue("reach_level")) == 1;
        }
        return ok(obj("question_id", q.get("id"), "music_id", q.get("music_id"), "game_level", lv,
                "total_game_count", u.get("total"), "continuous_win", u.get("streak"),
                "can_luck", nextDraw(u, true) > 0 ? 1 : 0, "can_luck_level", lv, "next_luck_level", nextDraw(u, false),
                "next_extract", nextExtract(u), "novice_extract", lv >= first ? 1 : 0,
                "novice_extract_num", Math.max(0, first - lv),
                "show_novice_extract", lv >= first && u.getJSONArray("records").isEmpty() ? 1 : 0,
                "show_novice_desc", "答对" + first + "题即可提现",
                "show_scroll_msg", true, "scroll_msg_list", data.get("barrage"),
                "force_video_scroll_msg", rule("force_video") == 1 ? data.get("force_video_msg") : null,
                "day_icon", obj("bottom_desc", "今日答对" + dayRight + "题", "icon_status", dayReady ? 1 : 0),
                "subject_info", obj("_id", q.get("id"), "subject_name", q.get("answer"), "question", q.get("question"),
                        "play_url", q.get("clip"), "cover_url", q.get("cover"), "show_type", q.get("show_type"),
                        "content_type", "video", "answer_pic", "", "error_answer", wrong),
                "next_subject_info", next == null ? null : obj("cover_url", next.get("cover"),
                        "play_url", next.get("clip"), "show_type", next.get("show_type"))));
    }

    /**
     * Right or wrong from the submitted answer id; re=1 is the one extra reward bought with a video,
     * and a wrong answer's reward is what that video pays.
     */
    private JSONObject submit(JSONObject u, JSONObject biz) {
        String qid = String.valueOf(biz.getString("question_id"));
        double reward = data.getJSONObject("rules").getDoubleValue("answer_reward");
        if ("1".equals(biz.getString("re"))) {
            if (!qid.equals(u.getString("last_qid")) || !mark(u, "re:" + qid)) {
                return fail(-1, "奖励已领取");
            }
            credit(u, reward, "cash");
            return ok(obj("reward", reward, "reward_type", "cash", "desc", "恭喜获得" + fmt(reward) + "元"));
        }
        JSONArray qs = data.getJSONArray("questions");
        int i = u.getIntValue("q_index");
        if (i >= qs.size() || !qs.getJSONObject(i).getString("id").equals(qid)) {
            return fail(-1, "题目已更新，请刷新后再答");
        }
        JSONObject q = qs.getJSONObject(i);
        boolean right = qid.equals(biz.getString("answer_id"));
        u.put("q_index", i + 1);
        u.put("total", u.getIntValue("total") + 1);
        u.put("last_qid", qid);
        if (right) {
            u.put("game_level", u.getIntValue("game_level") + 1);
            u.put("day_right", u.getIntValue("day_right") + 1);
            u.put("streak", u.getIntValue("streak") + 1);
            credit(u, reward, "cash");
        } else {
            u.put("streak", 0);
        }
        int lv = u.getIntValue("game_level");
        int every = rule("screen_ad_every");
        boolean firstWithdraw = right && lv == data.getJSONObject("config").getIntValue("first_task");
        JSONObject dialog = obj("reward_type", "cash", "ratio", 1, "dialogType", firstWithdraw ? 4 : 1,
                "strTitleInfo", right ? "恭喜答对" : "答错了",
                "strMessageInfo", right ? "获得" + fmt(reward) + "元现金" : "正确答案：" + q.getString("answer"),
                "ad_reward", reward, "force_video", rule("force_video"), "force_toast_msg", "",
                "screen_ad", every > 0 && u.getIntValue("total") % every == 0 ? "1" : "",
                "pBtnsInfo", obj("desc", right ? "领取奖励" : "看视频复活", "descs", right ? "继续答题" : "下一题",
                        "strBtnType", right ? "reward" : "next"));
        return ok(obj("is_right", right ? 1 : 0, "question_id", qid, "music_id", q.get("music_id"), "game_level", lv,
                "reward", reward, "game_reward", reward, "continuous_win", u.getString("streak"), "continuous_ratio", "1",
                "next_extract", nextExtract(u), "ad_frequency", 0,
                "desc", right ? "答对" + lv + "题" : "再接再厉", "dialog_info", dialog, "level_info", levelInfo(lv),
                "ad_reward_info", obj("ad_type", right ? "answer_double" : "answer_relive", "question_id", qid,
                        "task_order_num", "", "task_level", String.valueOf(lv))));
    }

    // ---- lucky day, lucky draw ----

    private int luckyDayStatus(JSONObject u, int reach) {
        JSONObject claim = u.getJSONObject("lucky").getJSONObject(String.valueOf(reach));
        if (claim == null) {
            return u.getIntValue("day_right") >= reach ? 1 : 0;
        }
        if (done(u, dayKey(u, reach))) {
            return 4;
        }
        return expireLeft(claim) > 0 ? 2 : 3;
    }

    private long expireLeft(JSONObject claim) {
        return claim.getLongValue("time") / 1000 + rule("lucky_day_expire_seconds") - System.currentTimeMillis() / 1000;
    }

    private static String dayKey(JSONObject u, int reach) {
        return "day_extract:" + u.getString("day") + ":" + reach;
    }

    private JSONObject luckyDayInfo(JSONObject u, JSONObject biz) {
        int dayRight = u.getIntValue("day_right");
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("lucky_day")) {
            int reach = ((JSONObject) o).getIntValue("reach_level");
            String cash = fmt(((JSONObject) o).getDoubleValue("cash"));
            int status = luckyDayStatus(u, reach);
            JSONObject claim = u.getJSONObject("lucky").getJSONObject(String.valueOf(reach));
            list.add(obj("day_level", String.valueOf(Math.min(dayRight, reach)), "reach_level", String.valueOf(reach),
                    "left_desc", "今日答对", "middle_desc", "答对" + reach + "题可提现" + cash + "元", "btn_desc", "提现",
                    "btn_status", status, "expire_time", status == 2 ? expireLeft(claim) : 0, "is_expired", status == 3 ? 1 : 0,
                    "toast_desc", "再答对" + Math.max(0, reach - dayRight) + "题即可提现", "tx_type", "day_extract"));
        }
        return ok(obj("title", "幸运日", "top_desc", "今日已答对" + dayRight + "题", "day_list", list));
    }

    private JSONObject luckyDay(JSONObject u, JSONObject biz) {
        int reach = biz.getIntValue("level");
        for (Object o : data.getJSONArray("lucky_day")) {
            if (((JSONObject) o).getIntValue("reach_level") != reach) {
                continue;
            }
            int status = luckyDayStatus(u, reach);
            if (status != 1) {
                return fail(-1, status == 0 ? "再答对" + (reach - u.getIntValue("day_right")) + "题即可领取" : "奖励已领取");
            }
            double cash = ((JSONObject) o).getDoubleValue("cash");
            u.getJSONObject("lucky").put(String.valueOf(reach), obj("time", System.currentTimeMillis(), "cash", cash));
            credit(u, cash, "cash");
            return ok(obj("reward_desc", "恭喜获得" + fmt(cash) + "元提现机会", "cash", cash, "tx_type", "day_extract",
                    "expire_time", rule("lucky_day_expire_seconds")));
        }
        return fail(-1, "没有这个奖励");
    }

    /** The first draw level not drawn yet (reached only, when reachedOnly), or 0. */
    private int nextDraw(JSONObject u, boolean reachedOnly) {
        for (Object o : data.getJSONObject("lucky_draw").getJSONArray("levels")) {
            int level = (Integer) o;
            if (!done(u, "draw:" + level) && (!reachedOnly || u.getIntValue("game_level") >= level)) {
                return level;
            }
        }
        return 0;
    }

    /** The prize is a weighted pick from a Random seeded with the user and the level. */
    private JSONObject luckyDraw(JSONObject u, JSONObject biz) {
        JSONObject draw = data.getJSONObject("lucky_draw");
        int level = biz.getIntValue("level");
        if (!draw.getJSONArray("levels").contains(level)) {
            return fail(-1, "没有这个抽奖");
        }
        if (u.getIntValue("game_level") < level) {
            return fail(-1, "再答对" + (level - u.getIntValue("game_level")) + "题即可抽奖");
        }
        if (!mark(u, "draw:" + level)) {
            return fail(-1, "已经抽过奖了");
        }
        JSONArray prizes = draw.getJSONArray("prizes");
        int total = 0;
        for (Object p : prizes) {
            total += ((JSONObject) p).getIntValue("weight");
        }
        int pick = new Random(u.getString("yid").hashCode() * 31L + level).nextInt(total);
        int index = 0;
        while (pick >= prizes.getJSONObject(index).getIntValue("weight")) {
            pick -= prizes.getJSONObject(index++).getIntValue("weight");
        }
        double cash = prizes.getJSONObject(index).getDoubleValue("cash");
        credit(u, cash, "cash");
        return ok(obj("rotary_index", index, "next_level", nextDraw(u, false), "tx_type", "lucky_draw",
                "reward", cash > 0 ? fmt(cash) : "", "title", prizes.getJSONObject(index).get("title"), "prizes", prizes));
    }

    // ---- tasks ----

    private int taskStatus(JSONObject u, int index) {
        if (done(u, "task:" + index)) {
            return -1;
        }
        return u.getIntValue("game_level") >= data.getJSONArray("tasks").getJSONObject(index).getIntValue("need_level") ? 1 : 0;
    }

    private int countTasks(JSONObject u, int status) {
        int n = 0;
        for (int i = 0; i < data.getJSONArray("tasks").size(); i++) {
            n += taskStatus(u, i) == status ? 1 : 0;
        }
        return n;
    }

    private JSONObject taskList(JSONObject u, JSONObject biz) {
        JSONArray tasks = data.getJSONArray("tasks");
        JSONArray list = new JSONArray();
        int lv = u.getIntValue("game_level");
        int nextLevel = nextStep(lv);
        for (int i = 0; i < tasks.size(); i++) {
            JSONObject t = tasks.getJSONObject(i);
            int need = t.getIntValue("need_level");
            if (need > lv && need < nextLevel) {
                nextLevel = need;
            }
            list.add(obj("id", i, "type", t.get("type"), "title", t.get("title"), "desc", t.get("desc"),
                    "status", taskStatus(u, i), "now_level", lv, "need_level", need, "reward", t.get("reward"),
                    "reward_type", t.get("reward_type"), "extract", t.getIntValue("extract"), "answer_list", t.get("answer_list")));
        }
        return ok(obj("cg_task_list", list, "next_level", nextLevel, "task_list", data.get("task_types")));
    }

    private JSONObject taskReward(String desc, double reward, String type, int index, int level) {
        String text = rewardText(reward, type);
        return ok(obj("reward", reward, "desc", desc, "dialog_info", obj("reward_type", type, "strTitleInfo", text,
                "strMessageInfo", "恭喜获得" + text, "dialogType", 1, "force_video", 0,
                "pBtnsInfo", obj("desc", "领取", "descs", "继续", "strBtnType", "reward")),
                "ad_reward_info", obj("ad_type", "task_double", "question_id", "",
                        "task_order_num", index < 0 ? "" : String.valueOf(index), "task_level", String.valueOf(level))));
    }

    /** The title bar's tiny red packs waiting: one per tiny_pack_every levels, less those opened. */
    private int tinyWaiting(JSONObject u) {
        return u.getIntValue("game_level") / rule("tiny_pack_every") - u.getIntValue("tiny_opened");
    }

    /** Each waiting tiny red pack's need_time: seconds until due, tiny_pack_wait apart from the last one opened. */
    private JSONArray tinyPacks(JSONObject u) {
        JSONArray list = new JSONArray();
        for (int k = 0; k < tinyWaiting(u); k++) {
            long due = u.getLongValue("tiny_time") + (k + 1) * rule("tiny_pack_wait") * 1000L;
            list.add(obj("need_time", Math.max(0, (due - System.currentTimeMillis() + 999) / 1000)));
        }
        return list;
    }

    /** Opens waiting tiny red pack number index (TaskApi.requestExtractData), once due: tiny_pack_coins. */
    private JSONObject tinyPack(JSONObject u, JSONObject biz) {
        int i = biz.getIntValue("index");
        if (i < 0 || i >= tinyWaiting(u)) {
            return fail(-1, "没有可领取的红包");
        }
        if (tinyPacks(u).getJSONObject(i).getLongValue("need_time") > 0) {
            return fail(-1, "红包还未到领取时间");
        }
        u.put("tiny_opened", u.getIntValue("tiny_opened") + 1);
        u.put("tiny_time", System.currentTimeMillis());
        credit(u, rule("tiny_pack_coins"), "gold");
        return taskReward("红包奖励", rule("tiny_pack_coins"), "gold", -1, 0);
    }

    /** Claims the reward of cg task number i, after its reward video (the survey task is claimed by answering it). */
    private JSONObject claimTask(JSONObject u, int i) {
        JSONArray tasks = data.getJSONArray("tasks");
        if (i < 0 || i >= tasks.size()) {
            return fail(-1, "任务不存在");
        }
        JSONObject t = tasks.getJSONObject(i);
        int status = taskStatus(u, i);
        if ("answer".equals(t.getString("type")) && status != -1) {
            return fail(-1, "请先填写问卷");
        }
        if (status != 1) {
            return fail(-1, status == -1 ? "奖励已领取"
                    : "还差" + (t.getIntValue("need_level") - u.getIntValue("game_level")) + "道题即可领取");
        }
        mark(u, "task:" + i);
        credit(u, t.getDoubleValue("reward"), t.getString("reward_type"));
        return taskReward(t.getString("title"), t.getDoubleValue("reward"), t.getString("reward_type"), -1,
                t.getIntValue("need_level"));
    }

    /** The home share button: share_task of the data file; wait_minutes after the user's share_time, friends invited. */
    private JSONObject shareInfo(JSONObject u, JSONObject biz) {
        JSONObject s = data.getJSONObject("share_task");
        long left = u.getLongValue("share_time") + s.getLongValue("wait_minutes") * 60000 - System.currentTimeMillis();
        int invited = u.getIntValue("invited");
        return ok(obj("invite_rule", s.get("invite_rule"), "invite_url", s.get("invite_url"),
                "task_status", left > 0 ? 1 : 0, "time_text", left > 0 ? (left + 59999) / 60000 + "分钟" : "",
                "cash_desc", fmt(s.getDoubleValue("reward")) + "元", "share_status", invited > 0 ? 5 : 0,
                "small_pop_text", invited + "位好友已助力，继续邀请", "pop_title", s.get("pop_title"), "pop_tips2", s.get("pop_tips")));
    }

    private JSONObject survey(JSONObject u, JSONObject biz) {
        String answers = biz.getString("answer_list");
        if (answers == null || JSON.parseArray(answers).isEmpty()) {
            return fail(-1, "请完成问卷");
        }
        if (!"task".equals(biz.getString("source"))) {
            return ok(new JSONObject());
        }
        JSONArray tasks = data.getJSONArray("tasks");
        for (int i = 0; i < tasks.size(); i++) {
            JSONObject t = tasks.getJSONObject(i);
            if ("answer".equals(t.getString("type"))) {
                if (!mark(u, "task:" + i)) {
                    return fail(-1, "问卷已提交");
                }
                credit(u, t.getDoubleValue("reward"), t.getString("reward_type"));
                return ok(obj("reward", fmt(t.getDoubleValue("reward")), "reward_type", t.get("reward_type")));
            }
        }
        return fail(-1, "没有问卷任务");
    }

    /**
     * A watched reward video: with question_id, the answer reward once more (once per question);
     * with task_order_num, the reward of that cg task (its claim); else ad_reward_coins.
     */
    private JSONObject adReward(JSONObject u, JSONObject biz) {
        String qid = biz.getString("question_id");
        String order = biz.getString("task_order_num");
        double reward = rule("ad_reward_coins");
        String type = "gold";
        String key = null;
        int level = 0;
        if (qid != null && !qid.isEmpty()) {
            JSONArray qs = data.getJSONArray("questions");
            int answered = -1;
            for (int i = 0; i < u.getIntValue("q_index") && i < qs.size(); i++) {
                answered = qid.equals(qs.getJSONObject(i).getString("id")) ? i : answered;
            }
            if (answered < 0) {
                return fail(-1, "题目未作答");
            }
            reward = data.getJSONObject("rules").getDoubleValue("answer_reward");
            type = "cash";
            key = "ad:q:" + qid;
        } else if (order != null && !order.isEmpty()) {
            return claimTask(u, biz.getIntValue("task_order_num"));
        }
        if (key != null && !mark(u, key)) {
            return fail(-1, "奖励已领取");
        }
        credit(u, reward, type);
        return taskReward("看视频奖励", reward, type, -1, level);
    }

    // ---- videos ----

    private JSONObject video(JSONObject u, JSONObject biz) {
        if (u.getIntValue("videos_day") >= rule("video_daily_limit")) {
            return fail(-1, "今日视频次数已用完");
        }
        u.put("videos_day", u.getIntValue("videos_day") + 1);
        u.put("videos_total", u.getIntValue("videos_total") + 1);
        for (Object o : data.getJSONArray("video_rewards")) {
            if (((JSONObject) o).getIntValue("videos") == u.getIntValue("videos_day")) {
                credit(u, ((JSONObject) o).getDoubleValue("cash"), "cash");
            }
        }
        return ok(obj("video_count", u.get("videos_day")));
    }

    /** Today's video rewards; each is credited when its video count is reached, then withdrawable. */
    private JSONArray videoItems(JSONObject u) {
        JSONArray list = new JSONArray();
        int watched = u.getIntValue("videos_day");
        for (Object o : data.getJSONArray("video_rewards")) {
            int need = ((JSONObject) o).getIntValue("videos");
            double cash = ((JSONObject) o).getDoubleValue("cash");
            String id = "video_day:" + u.getString("day") + ":" + need;
            String state = done(u, id) ? "-2" : watched >= need ? "0" : "-1";
            list.add(obj("id", id, "cash", cash, "denomination", cash, "tx_type", "video_day", "state", state,
                    "status", "0".equals(state) ? 1 : 0, "progress", Math.min(100, watched * 100 / need)));
        }
        return list;
    }

    // ---- withdrawals ----

    private JSONObject item(String id, String tx, double d, String status, String reject, String flag,
                            double advance, int need, int lv, long expire) {
        return obj("id", id, "title", fmt(d) + "元", "denomination", d, "status", status, "reject_desc", reject,
                "reject_flag", flag, "game_level", lv, "type", "wechat", "withdraw_tips", "提现将在1-3个工作日内到账",
                "mutable_fields", "", "need_fields", "", "tx_type", tx,
                "desc", "答对<font color='#FC6958'>" + need + "</font>题可提现" + fmt(d) + "元",
                "advance_desc", lv + "/" + need, "current_advance", advance,
                "level_desc", "再答对<font color='#FC6958'>" + Math.max(0, need - lv) + "</font>题可提现",
                "expire_time", expire, "title_desc", "提现进度", "extract_advance", advance,
                "extract_advance_limit", JSON.parseArray("[50,100]"));
    }

    /** The denominations from the data file, then today's claimed lucky-day withdrawals. */
    private JSONArray withdrawItems(JSONObject u) {
        JSONArray list = new JSONArray();
        int lv = u.getIntValue("game_level");
        int videos = u.getIntValue("videos_total");
        double cash = u.getDoubleValue("cash");
        for (Object o : data.getJSONArray("withdraw")) {
            JSONObject w = (JSONObject) o;
            double d = w.getDoubleValue("denomination");
            String tx = w.getString("tx_type");
            int needLv = w.getIntValue("need_level");
            int needV = w.getIntValue("need_videos");
            String id = "wd:" + tx + ":" + fmt(d);
            boolean cashed = w.getBooleanValue("once") && done(u, id);
            boolean reached = lv >= needLv && videos >= needV;
            String reject = cashed ? "" : lv < needLv ? "再答对" + (needLv - lv) + "题可提现"
                    : videos < needV ? "再看" + (needV - videos) + "个视频可提现" : cash < d ? "余额不足，继续答题赚钱吧" : "";
            double advance = Math.min(needLv == 0 ? 100 : lv * 100.0 / needLv, needV == 0 ? 100 : videos * 100.0 / needV);
            JSONObject it = item(id, tx, d, cashed ? "-2" : reached ? "0" : "-1", reject, reached && !cashed && cash < d ? "balance" : "",
                    round(Math.min(100, advance)), needLv, lv, 0);
            if (lv >= needLv && videos < needV) { // answers reached: the texts count the videos still missing
                it.put("advance_desc", videos + "/" + needV);
                it.put("level_desc", "再看<font color='#FC6958'>" + (needV - videos) + "</font>个视频可提现");
            }
            list.add(it);
        }
        for (Object o : data.getJSONArray("lucky_day")) {
            int reach = ((JSONObject) o).getIntValue("reach_level");
            int status = luckyDayStatus(u, reach);
            if (status == 2 || status == 4) {
                double d = ((JSONObject) o).getDoubleValue("cash");
                JSONObject claim = u.getJSONObject("lucky").getJSONObject(String.valueOf(reach));
                list.add(item(dayKey(u, reach), "day_extract", d, status == 4 ? "-2" : "0",
                        status == 2 && cash < d ? "余额不足" : "", "", 100, reach, lv, status == 2 ? expireLeft(claim) : 0));
            }
        }
        return list;
    }

    private static int count(JSONArray items, int status) {
        int n = 0;
        for (Object o : items) {
            JSONObject it = (JSONObject) o;
            String reject = it.getString("reject_desc");
            n += String.valueOf(status).equals(it.getString("status")) && (reject == null || reject.isEmpty()) ? 1 : 0;
        }
        return n;
    }

    /** The Me page: denominations, lucky-draw rows, notices (check_code_desc when the user has one) and the withdrawal records. */
    private JSONObject denominations(JSONObject u, JSONObject biz) {
        JSONArray rewards = new JSONArray();
        int lv = u.getIntValue("game_level");
        double top = 0;
        for (Object p : data.getJSONObject("lucky_draw").getJSONArray("prizes")) {
            top = Math.max(top, ((JSONObject) p).getDoubleValue("cash"));
        }
        for (Object o : data.getJSONObject("lucky_draw").getJSONArray("levels")) {
            int level = (Integer) o;
            int percent = Math.min(lv, level) * 100 / level;
            rewards.add(obj("level", level, "tx_type", "lucky_draw", "title", "答对" + level + "题抽奖", "reward", "最高" + fmt(top) + "元",
                    "desc", "答对" + level + "题可抽奖一次", "progress", percent, "secend_progress", percent,
                    "status", done(u, "draw:" + level) ? -1 : lv >= level ? 1 : 0));
        }
        return ok(obj("extract_cashs", withdrawItems(u), "dl_extract_cashes", new JSONArray(), "reward_info", rewards,
                "check_code_desc", u.get("check_code_desc"), "notice", "提现说明：<br>提现将在1-3个工作日内到账",
                "show_lucky_guide", nextDraw(u, true) > 0 ? 1 : 0, "cash_coupon_balance", u.get("cash"), "records", u.get("records")));
    }

    /** Withdraws amount (tx_type picks the row when given): the row must be open and the balance enough. */
    private JSONObject withdraw(JSONObject u, JSONObject biz) {
        if (u.getBooleanValue("is_tourist")) {
            return fail(-3, "请先微信登录");
        }
        double amount = biz.getDoubleValue("amount");
        String tx = biz.getString("tx_type");
        JSONArray items = withdrawItems(u);
        items.addAll(videoItems(u));
        JSONObject refusal = fail(-1, "没有这个提现档位");
        for (Object o : items) {
            JSONObject it = (JSONObject) o;
            if (Math.abs(it.getDoubleValue("denomination") - amount) > 0.001
                    || (tx != null && !tx.isEmpty() && !tx.equals(it.getString("tx_type")))) {
                continue;
            }
            String status = it.containsKey("state") ? it.getString("state") : it.getString("status");
            if (!"0".equals(status)) {
                refusal = fail(-1, "-2".equals(status) ? "已提现"
                        : it.getString("reject_desc") == null ? "未满足提现条件" : it.getString("reject_desc"));
                continue;
            }
            if (u.getDoubleValue("cash") < amount) {
                return fail(-2, "余额不足");
            }
            u.put("cash", round(u.getDoubleValue("cash") - amount));
            mark(u, it.getString("id"));
            u.getJSONArray("records").add(obj("amount", fmt(amount), "tx_type", it.get("tx_type"), "title", "微信提现",
                    "time", time(System.currentTimeMillis()), "status_desc", "提现成功"));
            int next = nextExtract(u);
            return ok(obj("cash_num", fmt(amount), "title", "成功提现" + fmt(amount) + "元",
                    "content", next > 0 ? "再答对" + next + "题可再次提现" : "继续答题赚更多奖励", "next_level", next));
        }
        return refusal;
    }

    // ---- levels, money, helpers ----

    private int nextStep(int lv) {
        JSONArray steps = data.getJSONObject("rules").getJSONArray("level_steps");
        for (Object s : steps) {
            if ((Integer) s > lv) {
                return (Integer) s;
            }
        }
        return steps.getIntValue(steps.size() - 1);
    }

    private int userLevel(int lv) {
        int level = 1;
        for (Object s : data.getJSONObject("rules").getJSONArray("level_steps")) {
            level += (Integer) s <= lv ? 1 : 0;
        }
        return level;
    }

    private JSONObject levelInfo(int lv) {
        int target = nextStep(lv);
        return obj("current_level", String.valueOf(userLevel(lv)), "advance_desc", lv + "/" + target,
                "current_advance", round(Math.min(100, lv * 100.0 / target)),
                "level_desc", "再答对<font color='#FC6958'>" + Math.max(0, target - lv) + "</font>题升级");
    }

    /** Right answers still needed for the nearest denomination not reached yet, or 0. */
    private int nextExtract(JSONObject u) {
        int lv = u.getIntValue("game_level");
        int best = 0;
        for (Object o : data.getJSONArray("withdraw")) {
            int need = ((JSONObject) o).getIntValue("need_level");
            if (need > lv && (best == 0 || need - lv < best)) {
                best = need - lv;
            }
        }
        return best;
    }

    private int rule(String key) {
        return data.getJSONObject("rules").getIntValue(key);
    }

    private void credit(JSONObject u, double reward, String type) {
        if ("cash".equals(type)) {
            u.put("cash", round(u.getDoubleValue("cash") + reward));
        } else {
            u.put("coins", u.getLongValue("coins") + (long) reward);
        }
    }

    private static String rewardText(double reward, String type) {
        return "cash".equals(type) ? "+" + fmt(reward) + "元" : "+" + (long) reward + "金币";
    }

    /** Marks a one-time key; false when it was marked already. */
    private static boolean mark(JSONObject u, String key) {
        return u.getJSONObject("done").put(key, true) == null;
    }

    private static boolean done(JSONObject u, String key) {
        return u.getJSONObject("done").containsKey(key);
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String fmt(double d) {
        return BigDecimal.valueOf(round(d)).stripTrailingZeros().toPlainString();
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject ok(Object data) {
        JSONObject r = obj("code", 1, "msg", "ok", "message", "ok");
        r.put("data", data);
        return r;
    }

    private static JSONObject fail(int code, String msg) {
        return obj("code", code, "msg", msg, "message", msg);
    }
}
