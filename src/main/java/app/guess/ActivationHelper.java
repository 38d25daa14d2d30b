package app.guess;

import java.util.HashMap;
import java.util.Map;

/**
 * Activation and conversion reporting for ad attribution: one-time activation events, answer
 * results, survey answers, the WeChat bind result and the total time spent on pages.
 */
public class ActivationHelper {
    private static final String SP_FILE = "file_user_data";

    /**
     * Account activation (tourist login, WeChat registration, or the server's "activate" flag).
     * Reported once per install.
     */
    public static void activate() {
        reportOnce("key_activated", "u_activate", new HashMap<>());
    }

    /**
     * The first question shown to the user. Reported once per install.
     */
    public static void activate(int totalGameCount, String questionId, String musicId) {
        Map<String, String> params = new HashMap<>();
        params.put("total_game_count", String.valueOf(totalGameCount));
        params.put("question_id", questionId);
        params.put("music_id", musicId);
        reportOnce("key_answer_activated", "u_activate_answer", params);
    }

    public static void reportAnswerRight(int level, String questionId, String musicId, String answerTime) {
        EventReporter.report("u_answer_right", answerParams(level, questionId, musicId, answerTime));
    }

    public static void reportAnswerWrong(int level, String questionId, String musicId, String answerTime) {
        EventReporter.report("u_answer_wrong", answerParams(level, questionId, musicId, answerTime));
    }

    public static void reportAdError(int level, String questionId, String musicId, String answerTime) {
        EventReporter.report("u_answer_ad_error", answerParams(level, questionId, musicId, answerTime));
    }

    public static void reportAnswers(String answerList) {
        Map<String, String> params = new HashMap<>();
        params.put("answer_list", answerList);
        EventReporter.report("u_answer_survey", params);
    }

    public static void reportBindResult(String userId, int code) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("code", String.valueOf(code));
        EventReporter.report("u_bind_wechat_result", params);
    }

    /**
     * Adds a page visit's duration to the stored total use time (ms), SP "key_total_use_time".
     */
    public static synchronized void recordPageDuration(String pageId, long duration) {
        long total = 0;
        try {
            total = Long.parseLong(SpUtil.get(SP_FILE, "key_total_use_time", "0"));
        } catch (NumberFormatException ignored) {
        }
        SpUtil.put(SP_FILE, "key_total_use_time", String.valueOf(total + Math.max(0, duration)));
        Logger.debug("ActivationHelper", pageId + " +" + duration + " total " + (total + duration));
    }

    private static Map<String, String> answerParams(int level, String questionId, String musicId, String answerTime) {
        Map<String, String> params = new HashMap<>();
        params.put("level", String.valueOf(level));
        params.put("question_id", questionId);
        params.put("music_id", musicId);
        params.put("answer_time", answerTime);
        return params;
    }

    private static synchronized void reportOnce(String flagKey, String event, Map<String, String> params) {
        if (SpUtil.get(SP_FILE, flagKey, false)) {
            return;
        }
        SpUtil.put(SP_FILE, flagKey, true);
        EventReporter.report(event, params);
    }
}
