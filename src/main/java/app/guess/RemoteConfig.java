/*
 * Holds app-wide remote settings in public static fields that start from built-in defaults and are
 * overwritten by two server requests. requestConfig() reads the reply's data and its nested
 * config_data object, persists the splash-ad values and may trigger activation. It then tells
 * registered ConfigListeners whether the reply code was 1. requestBehaviorConfig() fills the
 * behaviour fields and passes the share-video URL to its callback. Nothing orders the two
 * requests, so readers see the defaults until each reply has arrived.
 */
package app.guess;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfig {
    private static final String logTag = RemoteConfig.class.getSimpleName();
    public static int canForceClose;
    public static int reviewing;
    public static int needLevel;
    public static int needAmount;
    public static int rewardToastFlag;
    public static String defaultText = "";
    /**
     * Both start as the empty string; endText is replaced by the end_text of a successful
     * behaviour reply.
     */
    public static String endText = defaultText;
    public static boolean bannerAd;
    private static AtomicBoolean requestInProgress = new AtomicBoolean(false);
    public static String versionName = "1.0";
    public static String noNeedFlag = "no_need";
    public static String userAgreementUrl = "http://web.quizapp.example/user?package_name=com.example.musicquiz";
    public static String userPrivacyUrl = "http://web.quizapp.example/?package_name=com.example.musicquiz";
    public static String howToPlayUrl = "http://static.quizcdn.example/music_h5/dev/index.html#/play?package_name=com.example.musicquiz";
    public static String userCancelUrl = "http://static.quizcdn.example/music_h5/dev/index.html#/is_log_out?package_name=com.example.musicquiz";
    public static int retryDelay = 500;
    public static int firstTask = 5;
    public static String guideNewsImg = "";
    public static String luckyRuleUrl = "http://static.quizcdn.example/music_h5/test/index.html#/rotary_table";
    public static String kedaUrl = "";
    public static int uiFlag = 0;
    public static String shareVideoUrl = "http://video.quizcdn.example/video_app/share_video/index.html?package_name=com.example.musicquiz";
    public static String mainIndexUrl = "http://files.quizcdn.example/music_h5/test/index.html#/main_index?version_name=";
    public static boolean luckyPhone = false;
    public static int friendsLotteryForbid = 1;
    public static int friendsAb = 0;
    public static int luckyPhone2 = 0;
    public static String luckyPhoneIcon;
    public static int dlTaskFlag = 0;

    public static int luckyDrawPop = 0;
    public static int zbTaskFlag = 0;
    public static int uiWindowFlag = 0;
    public static int uiWindowFlag2;
    public static String likeMusicRule = "d";
    public static int recoSwitch = 1;

    public static int statusBarFlag = 0;
    public static String continuousFlag = "d";
    public static int dayInFlag = 0;
    public static int newGuideFlag = 0;
    public static int scrollMsgFlag = 0;
    public static int scrollMsgFlag2 = 0;
    public static int scrollMsgShowFlag = 0;
    public static int pkFlag = 0;
    /**
     * The built-in value carries a full query string; a successful config reply replaces it with
     * help_center_url, or with "" if that key is absent.
     */
    public static String helpCenterUrl = "http://static.quizcdn.example/music_h5/test/index.html#/help_center?sdhzinfo=%7B%22downloadTag%22%3A+-1%2C+%22schemeSupport%22%3A+true%7D&back_page=1&version_name=1.0.9.9&platform=android&yid=10000001_1000000001&uid=10000001&timestamp=89381&package_name=com.example.quiz&channel_name=t-guangdiantong-1";
    public static String dividendsUserUrl = "";
    public static String dividendsExtractUrl = "";
    public static String submitTimeFlag = "d";

    /**
     * Stays null until a successful config reply, and becomes null again if that reply has no
     * answer_conf array.
     */
    public static JSONArray answerConf;
    public static boolean reviewingSplashAd;
    public static int delGoldFlag;
    public static boolean ttFlag;
    public static boolean tcFlag;
    public static int reviewExtract;
    public static String splashAdRule;
    public static String screenAdRule;

    /**
     * Defaults to true, but a successful config reply without is_encrypt sets it to false, because
     * optBoolean falls back to false.
     */
    public static boolean isEncrypt = true;

    public static String choiceFlag = defaultText;
    public static String choiceFlagTwo = defaultText;
    public static int keepMusicFlag;
    public static int resultDialogStyle;
    public static int barrageBlockFlag;
    /**
     * Kept as text; the same "0.3" is the fallback when a behaviour reply omits the value.
     */
    public static String withdrawTipsValue = "0.3";


    /**
     * Returns at once; all state changes happen in the success callback, and an error reply leaves
     * every field at its previous value.
     */
    public static void requestConfig() {
        RetrofitHttpManager.post("http://api.quizapp.example/config")
                .execute(new JsonCallBack() {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            Logger.log(logTag, "requestConfig=" + s);
                            JSONObject js = new JSONObject(s);
                            // A missing or non-numeric code reads as 0, so only an explicit code
                            // of 1 updates the fields.
                            int code = js.optInt("code");
                            JSONObject data = js.optJSONObject("data");
                            // config_data is read before the code check; the assignments below
                            // take values from both data and this nested object.
                            JSONObject configData = data.optJSONObject("config_data");

                            if (code == 1) {
                                // Keys read with a default keep that default when absent, e.g. no
                                // first_task gives 5. Keys read without one fall to 0, false or
                                // the empty string.
                                firstTask = data.optInt("first_task", 5);
                                guideNewsImg = data.optString("guide_news_img");
                                dlTaskFlag = data.optInt("dl_task_flag", 0);
                                choiceFlag = configData.optString("choice_flag");
                                choiceFlagTwo = configData.optString("choice_flag_two");
                                // optString with no fallback yields "" for a missing key, so a
                                // reply without user_agreement replaces the built-in agreement URL
                                // with an empty string.
                                userAgreementUrl = configData.optString("user_agreement");
                                userPrivacyUrl = configData.optString("user_privacy_url");
                                howToPlayUrl = configData.optString("how_to_play");
                                userCancelUrl = configData.optString("user_cancel_url");
                                luckyRuleUrl = configData.optString("lucky_rule_url");
                                kedaUrl = configData.optString("keda_url");
                                // reviewing is read without a fallback, so a missing key sets it
                                // to 0.
                                reviewing = configData.optInt("reviewing");
                                luckyDrawPop = data.optInt("lucky_draw_pop");
                                zbTaskFlag = data.optInt("zb_task_flag", 0);
                                // luckyDrawFlag2 and hideCgTaskFlag are declared further down the
                                // class; static fields can be assigned here regardless of
                                // declaration order.
                                luckyDrawFlag2 = data.optInt("lucky_draw_flag_II");
                                hideCgTaskFlag = data.optInt("hide_cg_task_flag");
                                reviewingSplashAd = configData.optBoolean("reviewing_splash_ad");

                                friendsLotteryForbid = configData.optInt("friends_lottery_forbid", 1);
                                friendsAb = configData.optInt("friends_ab", 0);
                                answerConf =  configData.optJSONArray("answer_conf");

                                // The "d" fallback matches the field's initial value, so an absent
                                // key leaves continuousFlag unchanged.
                                continuousFlag = configData.optString("continuous_flag", "d");
                                pkFlag = configData.optInt("pk_flag", 0);
                                helpCenterUrl = configData.optString("help_center_url");
                                isEncrypt = configData.optBoolean("is_encrypt");

                                delGoldFlag = configData.optInt("del_gold_flag", 0);
                                reviewExtract = configData.optInt("review_extract", 0);

                                splashAdRule = configData.optString("splash_ad_rule");
                                screenAdRule = configData.optString("screen_ad_rule");
                                keepMusicFlag = configData.optInt("keep_music_flag", 0);
                                resultDialogStyle = configData.optInt("result_dialog_style", 0);
                                barrageBlockFlag = configData.optInt("barrage_block_flag", 0);
                                // The tab list is handed on even when absent, in which case
                                // optJSONArray passes null.
                                TabConfig.save(configData.optJSONArray("tab_list"));
                                // Stored in file_user_data so that these two values outlast a
                                // restart of the app.
                                SpUtil.putString("file_user_data", "key_show_splash_ad", splashAdRule);
                                SpUtil.putBoolean("file_user_data", "reviewing_splash_ad", reviewingSplashAd);
                                // Activation runs only when the reply sets activate to true; a
                                // missing key reads as false.
                                boolean activate = configData.optBoolean("activate");
                                if (activate) {
                                    ActivationHelper.activate();
                                }
                            }
                            // Listeners are called on a copy, so one that adds or removes
                            // listeners during its call does not disturb the loop. Each listener
                            // gets true only when the code was 1.
                            new ArrayList<>(listeners).forEach(l -> l.call(code == 1));
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Receives the share-video URL after a successful behaviour reply.
     */
    public interface Callback {
        void onResult(String shareVideoUrl);
    }

    public static int luckyDrawFlag2;
    public static int hideCgTaskFlag;


    /**
     * Works like requestConfig but sets the behaviour fields. The callback may be null; it runs
     * only when the reply parses and its code is 1, and never on an error.
     */
    public static void requestBehaviorConfig(Callback callback) {
        RetrofitHttpManager.post("http://api.quizapp.example/behaviors/config")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        Logger.log("devlog", "/behaviors/config " + s);

                        try {
                            JSONObject js = new JSONObject(s);
                            int code = js.optInt("code");
                            JSONObject data = js.optJSONObject("data");
                            if (code == 1) {
                                // Missing string keys become "", e.g. a reply with no end_text
                                // leaves endText empty.
                                endText = data.optString("end_text");
                                shareVideoUrl = data.optString("share_video_url");
                                rewardToastFlag = data.optInt("reward_toast_flag");
                                canForceClose = data.optInt("can_force_close");
                                recoSwitch = data.optInt("reco_switch");
                                uiFlag = data.optInt("ui_flag");
                                // Explicit false fallbacks; optBoolean already returns false for
                                // an absent key.
                                ttFlag = data.optBoolean("tt_flag", false);
                                tcFlag = data.optBoolean("tc_flag", false);
                                needLevel = data.optInt("need_level");
                                needAmount = data.optInt("need_amount");
                                bannerAd = data.optBoolean("banner_ad");
                                luckyPhone = data.optBoolean("lucky_phone", false);
                                luckyPhone2 = data.optInt("lucky_phone2");
                                luckyPhoneIcon = data.optString("lucky_phone_icon");
                                uiWindowFlag = data.optInt("ui_window_flag", 0);
                                uiWindowFlag2 = data.optInt("ui_window_flag2", 0);
                                // Without like_music_rule the field goes from its initial "d" to
                                // "". continuousFlag differs, because its read keeps "d".
                                likeMusicRule = data.optString("like_music_rule");
                                statusBarFlag = data.optInt("status_bar_flag");
                                dayInFlag = data.optInt("day_in_flag", 0);
                                newGuideFlag = data.optInt("new_guide_flag", 0);
                                scrollMsgFlag = data.optInt("scroll_msg_flag", 0);
                                scrollMsgFlag2 = data.optInt("scroll_msg_flag2", 0);
                                scrollMsgShowFlag = data.optInt("scroll_msg_show_flag", 0);
                                dividendsExtractUrl = data.optString("dividends_extract_url");
                                dividendsUserUrl = data.optString("dividends_user_url");
                                dividendsFlag = data.optInt("dividends_flag", 0);
                                // Same as likeMusicRule: the initial "d" becomes "" when the key
                                // is missing.
                                submitTimeFlag = data.optString("submit_time_flag");
                                withdrawTipsValue = data.optString("withdraw_tips_value", "0.3");
                                if (callback != null) {
                                    // Passes the URL just stored, which is "" if the reply had
                                    // none.
                                    callback.onResult(shareVideoUrl);
                                }

                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    public static int dividendsFlag = 0;

    /**
     * Posts the agreement-force request; neither outcome changes any state here.
     */
    public static void requestAgreementForce() {
        RetrofitHttpManager.post("http://api.quizapp.example/agreement_force")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String s) {

                    }
                });
    }

    /**
     * Guarded by synchronizing on the list itself in addListener and removeListener.
     */
    private static final List<ConfigListener> listeners = new ArrayList<>();
    public static void addListener(ConfigListener listener) {
        synchronized (listeners) {
            // Duplicates are allowed; a listener added twice is called twice per config reply.
            listeners.add(listener);
        }
    }
    public static void removeListener(ConfigListener listener) {
        synchronized (listeners) {
            // Removes the first equal entry; removing a listener that was never added has no
            // effect.
            listeners.remove(listener);
        }
    }
}
