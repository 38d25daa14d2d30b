/*
 * Keeps the app's signed-in account as one lazily created object, loading the saved yid, user name
 * and user id from local storage and setting the yid as a cookie. Each login path posts to its own
 * login endpoint. These are automatic yid login, WeChat login, tourist login and binding WeChat to
 * a tourist. A successful path stores the returned yid through setYid and saveAccount, and most
 * then call refreshAfterLogin to fetch the full profile through requestUserInfo. requestUserInfo
 * copies the response into many static and instance fields, sends part of it to the ad SDK, and
 * tells registered AccountListeners on the main thread. logout resets those fields, drops the yid
 * cookie and can erase the stored account; because the constructor is private and only getInstance
 * calls it, static and instance fields together act as one shared state.
 */
package app.guess;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.CookieUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.bralazo.guess.home.HomeActivity;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.BoxGuideMessage;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are read and written from the request callbacks without locking, apart from setYid and
 * the listener list, so the whole class behaves as one mutable record.
 */
public class UserAccount {

    private static final String TAG = UserAccount.class.getSimpleName();

    /**
     * volatile is what makes the double-checked locking in getInstance sound: without it another
     * thread could see a non-null reference before the constructor finished.
     */
    private static volatile UserAccount instance = null;
    public static int loginAttempts = 0;
    /**
     * Filled from user_info.level by requestUserInfo (0 when absent), reset to 0 by logout and
     * returned by getLevel.
     */
    public static int userLevel = 0;
    /**
     * 没有登录 提示
     */
    public static int touristsPopGold = 30000;
    /**
     * touristsPopGold above and this value are only defaults: requestUserInfo overwrites both with
     * 0 when the keys are absent. tourists_pop_time is sent in seconds and multiplied by 1000
     * here, so 300 becomes 300000 ms.
     */
    public static int touristsPopTime = 300000;
    public static double cashBalanceCache = 0;
    /**
     * Comes from user_info.qq (optString gives "" when missing) and is cleared by logout.
     */
    public String qq = "";

    /**
     * Read from data.extract_cash_type and cleared by logout; noviceExtractStatus below comes from
     * user_info and logout leaves it unchanged.
     */
    public String extractCashType;
    public String noviceExtractStatus;

    /**
     * birthDay and gender come from user_info; gender is also sent to the ad SDK in
     * reportUserInfoToAd, and logout sets both to "".
     */
    private String birthDay;
    private String gender;
    /**
     * Comes from user_info.unionid; logout does not reset it.
     */
    public String unionId;

    /**
     * These tourist fields are filled only in the code 8888 branch of bindWechatToTourist, from
     * the response's user_tmp object, and logout leaves them as they are.
     */
    public String touristHeadImgUrl;
    public String touristNickName;
    public double touristCashBalance;
    public long touristGoldCoinBalance;
    public String touristWechatUnionId;
    public String phoneNumber;

    /**
     * Set only when requestUserInfo receives a level_info object; otherwise the previous texts and
     * progress stay.
     */
    public String advanceDesc;
    public String levelDesc;
    public double currentAdvance;

    /**
     * Both come from data as ints (0 when absent).
     */
    public int imageVerifyShow;
    public int userExceptionShow;
    /**
     * Defaults to true when user_info has no risk_status key.
     */
    public boolean riskStatus;
    private String idCard;
    /**
     * Both recommend flags arrive as ints and count as true only for 1, with 1 assumed when the
     * key is missing, so an absent key keeps the feature on.
     */
    public boolean feedRecommend = true;
    public boolean smallVideoRecommend = true;
    /**
     * barMsg and barButton feed the status bar notification; showNotification does nothing while
     * barMsg is empty, and logout clears only barMsg.
     */
    public String barMsg = "";
    public String barButton = "";
    /**
     * 消息列表 相关
     */
    public int dailyWaitCount;
    /**
     * These counters are updated only when requestUserInfo receives red_notify_info; logout zeroes
     * all five counts but leaves smallWaitList.
     */
    public int cgWaitCount;
    public int taskWaitCount;
    public int smallWaitCount;
    public JSONArray smallWaitList;
    public int myPageWaitCount;
    /**
     * Used as the fallback for nickName when nick_name is empty; bindWechatToTourist code 8888
     * also overwrites it from user_tmp.
     */
    public String wechatNickname;
    /**
     * nextExtract, extractTips and tipsDeltaTime are read from data on every successful
     * requestUserInfo; logout zeroes nextExtract and clears extractTips.
     */
    public int nextExtract;
    public String extractTips = "";
    public int tipsDeltaTime;
    /**
     * canLuck, canLuckLevel and nextLuckLevel are ints from data with 0 when absent, and logout
     * zeroes them along with gameLevel.
     */
    public int canLuck;
    public int canLuckLevel;
    public int nextLuckLevel;
    public int gameLevel;
    /**
     * These three flags come from data with optBoolean, so a missing key gives false.
     */
    public boolean cashFlag;
    public boolean changeFlag;
    public boolean smallVideoFlag;
    /**
     * Optional; when the response has no small_video_day_info, the previous smallVideoCash and
     * smallVideoProgress are kept.
     */
    public JSONObject smallVideoDayInfo;
    public String smallVideoCash = "";
    public double smallVideoProgress = 0;

    /**
     * 标记 账号信息有同步
     */
    public boolean accountSynced = false;
    /**
     * 用户信息 正在更新中
     */
    private boolean updatingInfo = false;
    /**
     * Turns true after the first successful requestUserInfo; nothing in this class sets it back,
     * so it also stays true after logout.
     */
    public boolean userInfoReady = false;
    /**
     * Gates tryAutoLogin and the one-time logout in autoLogin's failure path; loginAsTourist sets
     * it too.
     */
    public boolean autoLoginTried = false;
    /**
     * Ensures one autoLogin request is in flight at a time; both callbacks of that request clear
     * it.
     */
    private AtomicBoolean autoLoginInFlight = new AtomicBoolean(false);

    /**
     * A zero-length array used only as the monitor for getInstance.
     */
    private static final byte[] LOCK = new byte[0];


    /**
     * The sentinel strings "yid_not_init", "yid_read_failed" and "yid_logout" all count as logged
     * out in isLoggedIn, as does the empty value that logout sets.
     */
    private static volatile String yid = "yid_not_init";
    private static String userName = "";
    private static String userId = "";
    private static String createTime = "";
    /**
     * cashBalance and normalBalance are filled by requestUserInfo with optDouble, which gives NaN
     * when the key is missing; bindWechatToTourist code 8888 also overwrites normalBalance from
     * the tourist data.
     */
    private static double cashBalance = 0;
    private static double normalBalance = 0;
    private static String alipayAccount = "";
    private static String realName = "";
    private static String wechatOpenId = "";
    private static String appChannel = "";
    /**
     * Defaults to true and requestUserInfo keeps true when has_password is missing; logout sets it
     * back to true.
     */
    private static boolean hasPassword = true;
    /**
     * Bound to the main looper, so listener additions, removals and notifications all run on the
     * main thread in the order they were posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean enabled = true;

    /**
     * 本地缓存的头像 url
     */
    private String avatarImage = "";
    /**
     * 本地缓存的昵称
     */
    private String nickName = "";

    /**
     * "-1" lasts only until the first successful requestUserInfo, which stores
     * optString("readTimePlan"), giving "" when the key is missing.
     */
    public String readTimePlan = "-1";


    /**
     * Runs once, from getInstance.
     */
    private UserAccount() {
        // Field initializers, including appContext = null declared further down, run before this
        // body, so this assignment is not overwritten.
        appContext = BaseApplication.getContext();
        // 本地读取用户信息
        yid = SpUtil.getString("file_user_account_data", "key_user_account_yid",
                "yid_read_failed");
        userName = SpUtil.getString("file_user_account_data", "key_user_account_uname", "");
        userId = SpUtil.getString("file_user_account_data", "key_user_account_uid", "");
        // Sets the stored yid as a cookie, the same way setYid does, so it is in place before any
        // request made through this object.
        CookieUtils.addCookie("yid", getYid());
    }

    private Context appContext = null;
    /**
     * Called on the main thread by notifyAccountListeners after a login or a profile refresh.
     */
    public interface AccountListener {
        void updateAccountInfo();
    }
    /**
     * Changed only inside runnables posted to mainHandler, and locked during changes and
     * iteration.
     */
    private final List<AccountListener> listeners = new ArrayList<AccountListener>();

    /**
     * These balances come from user_info with optLong (0 when missing) and logout zeroes all four.
     */
    private long goldCoinBalance = 0;
    private long diamondBalance = 0;
    private long cashTicket = 0;
    private long vipCashTicket = 0;
    private boolean isTourist = false;
    private String sessionToken = "";


    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * autoLogin stores its callback in loginCallback, and loginAsTourist reports through that same
     * field.
     */
    public interface LoginCallback {
        void onLoginSucceeded(String message);

        void onLoginFailed(int code, String error);
    }

    /**
     * Set only by autoLogin, so a later autoLogin replaces it and loginAsTourist uses whichever
     * callback the last autoLogin stored.
     */
    private LoginCallback loginCallback;

    /**
     * Double-checked locking: the unlocked check skips the monitor once the object exists, and the
     * second check stops two threads from both constructing it.
     */
    public static UserAccount getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new UserAccount();
                }
            }
        }
        return instance;
    }

    /**
     * Filled from user_info.type after each successful requestUserInfo and set to "" by logout.
     */
    public void setAppChannel(String channel) {
        appChannel = channel;
    }

    /**
     * 本地存储 个人信息
     */
    public void saveAccount(String yid, String userName, String userId) {
        // Writes the three keys the constructor reads, so the account survives a restart.
        SpUtil.putString("file_user_account_data", "key_user_account_yid",
                yid);
        SpUtil.putString("file_user_account_data", "key_user_account_uname",
                userName);
        SpUtil.putString("file_user_account_data", "key_user_account_uid",
                userId);
        // yid, userId and userName are static, so these assignments change the shared values;
        // unlike setYid this does not update the cookie, which is why login paths call setYid
        // first.
        this.yid = yid;
        this.userId = userId;
        this.userName = userName;
    }

    /**
     * Erases only the stored keys; the in-memory values stay, and the next launch reads
     * "yid_read_failed".
     */
    public void clearAccount() {
        SpUtil.remove("file_user_account_data", "key_user_account_yid");
        SpUtil.remove("file_user_account_data", "key_user_account_uname");
        SpUtil.remove("file_user_account_data", "key_user_account_uid");
    }

    /**
     * Does nothing once autoLoginTried is set; any exception while starting the request is printed
     * and swallowed.
     */
    public void tryAutoLogin() {
        try {
            Logger.print("hasExcuAutoLoginMethod" + autoLoginTried);
            if (!autoLoginTried) {
                autoLogin(null, -1, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功后 更新信息
     */
    public interface UserInfoCallback {
        /**
         * Receives true only when the response code is 1 and every step after it completed;
         * request errors, other codes and parse exceptions give false.
         */
        void onUserInfoResult(boolean result);
    }

    /**
     * 采用YID自动登录
     */
    public void autoLogin(LoginCallback callback, final int errorCode, final int startupFrom) {

        // getAndSet claims the flag atomically; a second call made while a request is pending
        // returns here without storing its callback, so that callback is never called.
        if (autoLoginInFlight.getAndSet(true)) {
            return;
        }
        autoLoginInFlight.set(true);

        // Stored on the field, not captured, so the handlers below report to whatever callback the
        // field holds when the response arrives.
        this.loginCallback = callback;
        // The request adds no parameters of its own; the result is decided by the server.
        RetrofitHttpManager.post("http://api.example/login/auto_submit").execute(
                new JsonCallBack() {

                    @Override
                    public void onSuccess(Object t) {
                        // The callback hands over the response body as an Object, and it is passed
                        // on as a String.
                        handleSuccess((String) t);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // Clearing the flag first lets a later autoLogin start even if the failure
                        // callback below throws.
                        autoLoginInFlight.set(false);

                        Logger.log(TAG, "autoLogin onError e="
                                + e.getMessage());
                        // A null appContext would fail in getString, so the failure is reported
                        // only when both are present.
                        if (loginCallback != null && appContext != null) {
                            loginCallback.onLoginFailed(-1, appContext.getString(R.string.error_unknown));
                        }
                    }

                    public void handleSuccess(String result) {
                        super.onSuccess(result);
                        autoLoginInFlight.set(false);
                        try {

                            Logger.log(TAG, "autoLogin onSuccess");


                            // getInt and getString throw when a key is missing; the empty catch at
                            // the end swallows that, so the callback hears nothing, though the
                            // flag is already cleared.
                            JSONObject json = new JSONObject(result);
                            int code = json.getInt("code");
                            String msg = json.getString("message");

                            // Code 1 means the stored yid was accepted; any other code is a
                            // refusal with a server message.
                            if (code == 1) {
                                String yid = json.getJSONObject("data").getString(
                                        "yid");
                                userName = json.getJSONObject("data").getString(
                                        "user_name");
                                userId = json.getJSONObject("data").getString(
                                        "user_id");
                                // optJSONObject and optBoolean let a missing is_tourist key read
                                // as false instead of throwing.
                                isTourist = json.optJSONObject("data").optBoolean("is_tourist");
                                // The yid is re-saved and the cookie reset only when the server
                                // returns a different yid; when it matches, storage and cookie
                                // already hold it.
                                if (!TextUtils.equals(UserAccount.yid, yid)) {
                                    setYid(yid);
                                    saveAccount(yid, userName, userId);
                                }
                                // Marks the account as synced and starts the config and profile
                                // requests before telling the caller, so those responses usually
                                // come after onLoginSucceeded.
                                refreshAfterLogin();
                                if (loginCallback != null) {
                                    loginCallback.onLoginSucceeded(msg);
                                }

                            } else {
                                // The server's code and message are passed through unchanged.
                                if (loginCallback != null) {
                                    loginCallback.onLoginFailed(code, msg);
                                }
                                // Only the first refusal logs out and erases the stored account.
                                // For example, a stored yid the server rejects gives a non-1 code,
                                // logout(true) clears the keys, and later refusals only reach the
                                // callback.
                                if (!autoLoginTried) {
                                    // 只清除一次
                                    autoLoginTried = true;
                                    Logger.log("autoLogin failed", msg);
                                    logout(true, errorCode, startupFrom);
                                }

                            }

                        } catch (Exception ignored) {

                        }
                    }
                });

    }


    /**
     * Logged in means the yid is neither empty nor one of the three sentinels; logout sets "", so
     * this returns false afterwards.
     */
    public boolean isLoggedIn() {
        if (!TextUtils.equals("yid_not_init", yid)
                && !TextUtils.equals("yid_read_failed", yid)
                && !TextUtils.equals("yid_logout", yid)
                && !StringUtils.isEmpty(yid)) {
            return true;
        }
        return false;
    }

    /**
     * 获取用户ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Set from data.is_tourist by autoLogin, from user_info.is_tourists by requestUserInfo, to
     * true by loginAsTourist, and to false by logout.
     */
    public boolean isTourist() {
        return isTourist;
    }

    public String getAdvanceDesc() {
        return advanceDesc;
    }

    public String getLevelDesc() {
        return levelDesc;
    }

    public double getCurrentAdvance() {
        return currentAdvance;
    }


    /**
     * 本地登录完成后 刷新信息
     */
    private void refreshAfterLogin() {
        // Set before the requests start and never cleared in this class, including by logout.
        accountSynced = true;
        RemoteConfig.requestBehaviorConfig(null);

        refreshUserInfo();

    }

    /**
     * 刷新 账号信息
     */
    public void refreshUserInfo() {
        // Same as requestUserInfo without a callback; listeners still get notified on success.
        requestUserInfo(null);
    }

    /**
     * 发送服务器 更新用户信息
     */
    public void requestUserInfo(final UserInfoCallback callback) {
        // Set here and cleared by both response handlers.
        updatingInfo = true;
        Map<String, String> businessMap = new HashMap<String, String>();
        // yid is static, so this reads the same value as yid alone.
        businessMap.put("yid", getInstance().yid);
        Logger.log(TAG, "updateUserInfo");
        String businessStr;
        // The body is the JSON object {"yid": ...}, AES-encrypted by AesUtils when
        // RemoteConfig.isEncrypt is on and sent as plain JSON otherwise, in the business_data form
        // field.
        if (RemoteConfig.isEncrypt) {
            businessStr = AesUtils.encrypt(new Gson().toJson(businessMap));
        } else {
            businessStr = new Gson().toJson(businessMap);
        }
        RetrofitHttpManager.post("http://api.example/behaviors/info").params("business_data", businessStr).execute(
                new JsonCallBack() {

                    @Override
                    public void onSuccess(Object result) {

                        handleSuccess((String) result);

                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Logger.log(TAG, "smsLogin onError e="
                                + e.getMessage());
                        // Cleared before the callback so the flag is already false when callers
                        // react to the failure.
                        updatingInfo = false;
                        if (callback != null) {
                            callback.onUserInfoResult(false);
                        }
                    }

                    public void handleSuccess(String result) {
                        super.onSuccess(result);
                        Logger.log(TAG, "updateUserInfo onSuccess result=" + result);
                        // Cleared before parsing, so it is false even when parsing throws.
                        updatingInfo = false;
                        try {
                            JSONObject json = new JSONObject(result);
                            // A missing code key throws and ends in the catch below, which reports
                            // false.
                            int code = json.getInt("code");
                            if (code == 1) {
                                // getJSONObject throws when data is missing, sending the flow to
                                // the catch with no fields changed.
                                JSONObject data = json.getJSONObject("data");
                                canLuckLevel = data.optInt("can_luck_level");
                                nextLuckLevel = data.optInt("next_luck_level");
                                gameLevel = data.optInt("game_level");
                                nextExtract = data.optInt("next_extract");
                                extractTips = data.optString("extract_tips", "");
                                tipsDeltaTime = data.optInt("tips_delta_time", 0);

                                // user_info and its _id are required: if either is missing, the
                                // values from data already read above stay, the rest keep their
                                // old values, and the callback gets false.
                                JSONObject userInfoObj = data.getJSONObject("user_info");
                                userId = userInfoObj.getString("_id");
                                userName = userInfoObj.optString("user_name", "");
                                unionId = userInfoObj.optString("unionid", "");
                                tributeBucket = userInfoObj.optString("tribute_bucket", "");
                                // optDouble without a default yields NaN when the key is absent,
                                // so the balances can become NaN.
                                cashBalance = userInfoObj.optDouble("cash_balance");
                                normalBalance = userInfoObj.optDouble("normal_balance");
                                alipayAccount = userInfoObj.optString("alipay_account", "");
                                wechatOpenId = userInfoObj.optString("wechat_open_id", "");
                                idCard = userInfoObj.optString("id_card", "");
                                realName = userInfoObj.optString("real_name", "");
                                // A missing has_password reads as true.
                                hasPassword = userInfoObj.optBoolean("has_password", true);
                                goldCoinBalance = userInfoObj.optLong("gold_coin_balance");
                                diamondBalance = userInfoObj.optLong("diamond_balance");
                                vipCashTicket = userInfoObj.optLong("vip_cash_ticket");
                                cashTicket = userInfoObj.optLong("cash_ticket");
                                qq = userInfoObj.optString("qq");
                                nickName = userInfoObj.optString("nick_name");
                                avatarImage = userInfoObj.optString("avatar_image");
                                riskStatus = userInfoObj.optBoolean("risk_status", true);
                                wechatNickname = userInfoObj.optString("wechat_nickname");
                                createTime = userInfoObj.optString("create_time");
                                userLevel = userInfoObj.optInt("level", 0);
                                // This reads is_tourists, not is_tourist as autoLogin does, and a
                                // missing key makes the account a non-tourist.
                                isTourist = userInfoObj.optBoolean("is_tourists", false);
                                gender = userInfoObj.optString("gender");
                                birthDay = userInfoObj.optString("birth_day");
                                readTimePlan = userInfoObj.optString("readTimePlan");
                                // NaN when the key is missing, as with the balances.
                                extractCashUpperLimit = userInfoObj.optDouble("extract_cash_upper_limit");
                                String wechatHeadImgUrl = userInfoObj.optString("wechat_headimgurl");
                                // Optional; when absent the previous smallVideoCash and
                                // smallVideoProgress stay.
                                smallVideoDayInfo = data.optJSONObject("small_video_day_info");
                                if (smallVideoDayInfo != null) {
                                    smallVideoCash = smallVideoDayInfo.optString("cash");
                                    // NaN when progress is missing from the object.
                                    smallVideoProgress = smallVideoDayInfo.optDouble("progress");
                                }
                                // The counters change only when this object is present.
                                JSONObject redNotifyInfo = data.optJSONObject("red_notify_info");
                                if (redNotifyInfo != null) {
                                    cgWaitCount = redNotifyInfo.optInt("cg_wait_count");
                                    dailyWaitCount = redNotifyInfo.optInt("daily_wait_count");
                                    myPageWaitCount = redNotifyInfo.optInt("my_page_wait_count");
                                    smallWaitCount = redNotifyInfo.optInt("small_wait_count");
                                    smallWaitList = redNotifyInfo.optJSONArray("small_wait_list");
                                    taskWaitCount = redNotifyInfo.optInt("task_wait_count");
                                }
                                canLuck = data.optInt("can_luck");
                                cashFlag = data.optBoolean("cash_flag");
                                changeFlag = data.optBoolean("change_flag");
                                smallVideoFlag = data.optBoolean("small_video_flag");
                                // Set before the fallbacks and listener notification below, so a
                                // reader on another thread can see true while later fields are
                                // still being written.
                                userInfoReady = true;
                                JSONObject levelInfo = data.optJSONObject("level_info");
                                if (levelInfo != null) {
                                    advanceDesc = levelInfo.optString("advance_desc");
                                    currentAdvance = levelInfo.optDouble("current_advance");
                                    levelDesc = levelInfo.optString("level_desc");

                                    Logger.log(TAG, "advance_desc=" + advanceDesc);
                                }

                                // An empty nick_name falls back to wechat_nickname, and to null
                                // rather than "" when that is empty too, so getNickName can return
                                // null.
                                if (StringUtils.isEmpty(nickName)) {
                                    nickName = StringUtils.isNotEmpty(wechatNickname) ? wechatNickname : null;
                                }

                                // Same fallback for the avatar: avatar_image, then
                                // wechat_headimgurl, then null.
                                if (StringUtils.isEmpty(avatarImage)) {

                                    avatarImage = StringUtils.isNotEmpty(wechatHeadImgUrl) ? wechatHeadImgUrl : null;
                                    Logger.log(TAG, "avatar_image=" + avatarImage);
                                }

                                extractCashType = data.optString("extract_cash_type");
                                noviceExtractStatus = userInfoObj.optString("novice_extract_status");
                                imageVerifyShow = data.optInt("image_verify_show");
                                userExceptionShow = data.optInt("user_exception_show");
                                // Both default to 0 when absent; the time is converted from
                                // seconds, for example 120 becomes 120000 ms.
                                touristsPopGold = data.optInt("tourists_pop_gold", 0);
                                touristsPopTime = 1000 * data.optInt("tourists_pop_time", 0);
                                // Only the value 1 turns a recommend flag on; 0 or 2 turns it off,
                                // and an absent key counts as 1.
                                smallVideoRecommend = data.optInt("small_video_recommend", 1) == 1;
                                feedRecommend = data.optInt("feed_recommend", 1) == 1;
                                barMsg = data.optString("bar_msg");
                                barButton = data.optString("bar_button");
                                // Sends user id, gender and create time to the ad SDK once the
                                // fields above are filled.
                                reportUserInfoToAd();
                                Logger.log("updateUserInfo:--", "nick_name="
                                        + nickName + ";birth_day=" + birthDay + ";gender=" + gender +
                                        ";avatar_image=" + avatarImage);
                                // 已用yid登录成功 保存本地 yid
                                saveAccount(yid, userName, userId);
                                // Persists the tourist flag next to the account keys in the same
                                // preferences file.
                                SpUtil.putBoolean("file_user_account_data",
                                        "key_user_account_is_tourists",
                                        isTourist);
                                // The channel comes from user_info.type, or "" if missing.
                                setAppChannel(userInfoObj.optString("type", ""));

                                // infoUpdated is true and accountChanged false, so each listener
                                // gets updateAccountInfo once.
                                notifyAccountListeners(false, true, true);
                                if (callback != null) {
                                    callback.onUserInfoResult(true);
                                }
                                // Runs after the callback; it can show or refresh the status bar
                                // notification with the new barMsg.
                                showNotification();
                            } else if (callback != null) {
                                callback.onUserInfoResult(false);
                            }
                        } catch (Exception e) {
                            Logger.log("updateUserInfo:--", "Exception " + e.getMessage());
                            if (callback != null) {
                                callback.onUserInfoResult(false);
                            }
                        }
                    }
                });
    }

    /**
     * All exceptions, including JSON errors, are caught here so a failure never interrupts
     * requestUserInfo.
     */
    private void reportUserInfoToAd() {
        //广告数据同步
        try {
            Logger.log("jdoe", "gender=" + gender);
            if ("male".equals(gender)) {
                //男性
            } else if ("female".equals(gender)) {
                //女性
            }
            // user_id, gender and create_time are the only values sent.
            JSONObject userInfo = new JSONObject();
            userInfo.put("user_id", userId);
            userInfo.put("gender", gender);
            userInfo.put("create_time", createTime);
            // The ad SDK gets the data only when HomeActivity.isAdInit is set; otherwise this
            // refresh sends nothing.
            if (HomeActivity.isAdInit) {
                AdTool.getAdTool().getAdxManager().setUserInfo(BaseApplication.getContext(), userInfo.toString(), null);
            }
        } catch (Exception e) {
            //ignore data error
        }
    }

    /**
     * Resets the fields listed here; others such as unionId, riskStatus, the level_info texts, the
     * tourist fields and userInfoReady keep their values. errorCode and startupFrom are not read.
     */
    private void logout(boolean clearAuto, int errorCode, int startupFrom) {
        // setYid("") sets an empty yid cookie; the removeCookie call further down then drops it.
        setYid("");
        userName = "";
        userId = "";
        cashBalance = 0;
        normalBalance = 0;
        goldCoinBalance = 0;
        avatarImage = "";
        alipayAccount = "";
        wechatOpenId = "";
        realName = "";
        hasPassword = true;
        extractCashType = "";
        qq = "";
        nickName = idCard = gender = birthDay = "";
        diamondBalance = cashTicket = vipCashTicket = 0;
        isTourist = false;
        userLevel = 0;
        gameLevel = canLuck = canLuckLevel = nextLuckLevel = nextExtract = 0;
        taskWaitCount = cgWaitCount = dailyWaitCount = smallWaitCount = myPageWaitCount = 0;
        extractTips = "";
        barMsg = "";
        // Reset so the next successful profile refresh shows a new notification instead of
        // updating the cancelled one.
        notificationShown = false;
        StatusBarNotifier.cancel();
        setAppChannel("");
        CookieUtils.removeCookie("yid");
        // false keeps the stored yid, so the next launch can log in again with it.
        if (clearAuto) {
            clearAccount();
        }
        // 通知事件 UI更新
        notifyAccountListeners(true, false, true);
    }

    /**
     * Both extra arguments are -1, and the private overload ignores them.
     */
    public void logout(boolean clearAuto) {
        logout(clearAuto, -1, -1);
    }

    public double getCashBalance() {
        return cashBalance;
    }

    public String getWechatOpenId() {
        return wechatOpenId;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    /**
     * Logs every call, and the constructor, setYid and isLoggedIn paths call it often.
     */
    public String getYid() {
        Logger.log(TAG, "getYID");
        return yid;
    }

    /**
     * Synchronized on the instance so the static yid and the cookie are updated together;
     * saveAccount's write to yid takes no lock.
     */
    public synchronized void setYid(String yid) {
        this.yid = yid;
        CookieUtils.addCookie("yid", getYid());
        Logger.log(TAG, "setYID");
    }

    public long getGoldCoinBalance() {
        return goldCoinBalance;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public String getGender() {
        return gender;
    }

    public int getLevel() {

        return userLevel;
    }

    /**
     * Can return null after requestUserInfo when both nick_name and wechat_nickname are empty.
     */
    public String getNickName() {
        Logger.log("updateUserInfo--4", nickName);
        return nickName;
    }

    /**
     * The add is posted, so the listener joins only when the main thread runs the runnable and
     * misses any notification posted before it. Null is ignored, and adding the same listener
     * twice makes it called twice.
     */
    public void addAccountListener(final AccountListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    synchronized (listeners) {
                        listeners.add(listener);
                    }
                }
            }
        });
    }

    /**
     * Also deferred; List.remove drops only the first matching entry.
     */
    public void removeAccountListener(final AccountListener listener) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    synchronized (listeners) {
                        listeners.remove(listener);
                    }
                }
            }
        });

    }

    /**
     * Each listener gets updateAccountInfo once per true flag among accountChanged and
     * infoUpdated, so (true, false, true) gives one call and (true, true, false) two; mapping does
     * not change what is called. Since add and remove are posted, a listener that removes itself
     * here does not change the list during the loop.
     */
    public void notifyAccountListeners(final boolean accountChanged, final boolean infoUpdated, final boolean mapping) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (listeners) {
                    for (AccountListener l : listeners) {
                        if (null != l) {
                            if (accountChanged) {
                                l.updateAccountInfo();
                            }
                            if (infoUpdated) {
                                l.updateAccountInfo();
                            }
                            if (mapping) {

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The code from the WeChat auth flow is sent as {"wechat_code": ...}, encrypted like the other
     * bodies when RemoteConfig.isEncrypt is on. There is no LoginCallback: results reach the app
     * through toasts, EventBus, listeners and event reports.
     */
    public void loginWithWeChat(String wechatCode) {
        Map<String, String> businessMap = new HashMap<String, String>();
        businessMap.put("wechat_code", wechatCode);
        String businessStr = "";
        if (RemoteConfig.isEncrypt) {
            businessStr = AesUtils.encrypt(new Gson().toJson(businessMap));
        } else {
            businessStr = new Gson().toJson(businessMap);
        }
        RetrofitHttpManager.post("http://api.example/login/wechat_submit").params("business_data", businessStr).execute(
                new JsonCallBack() {

                    @Override
                    public void onSuccess(Object result) {

                        handleSuccess((String) result);

                    }

                    @Override
                    public void onError(ApiException e) {

                        // Network errors are reported under wechat_login with code -1 and the
                        // exception message.
                        super.onError(e);
                        HashMap<String, String> data = new HashMap<>();
                        data.put("code", "-1");
                        data.put("msg", e.getMessage());
                        EventReporter.report("wechat_login", data);
                        Logger.log(TAG, "loginWithWeChat onError e="
                                + e.getMessage());
                    }

                    public void handleSuccess(String result) {
                        super.onSuccess(result);
                        Logger.log(TAG, "loginWithWeChat onSuccess");
                        try {

                            JSONObject json = new JSONObject(result);
                            // optInt gives 0 when code is missing; the code is reported before
                            // branching, so each response is counted once.
                            int code = json.optInt("code");
                            HashMap<String, String> data = new HashMap<>();
                            data.put("code", code + "");
                            EventReporter.report("wechat_login", data);
                            String msg = json.optString("message");
                            if (code == 1) {
                                JSONObject dataObj = json.optJSONObject("data");
                                String yid = dataObj.getString("yid");
                                // setYid runs before saveAccount so the cookie holds the new yid
                                // before refreshAfterLogin sends its requests.
                                setYid(yid);
                                userId = dataObj.getString("user_id");
                                nickName = dataObj.getString("nickname");
                                avatarImage = dataObj.getString("headimgurl");
                                // Only an account newly created by this login triggers
                                // ActivationHelper.activate.
                                boolean wechatRegister = dataObj.optBoolean("wechat_register");
                                // 通知事件 微信登录 注册成功
                                if (wechatRegister) {
                                    ActivationHelper.activate();
                                }

                                // 保存本地 yid
                                saveAccount(yid, nickName, userId);

                                // The EventBus message carries the fixed value 3 and is posted on
                                // every successful WeChat login.
                                EventBus.getDefault().post(new BoxGuideMessage(3));
                                Toast.makeText(BaseApplication.getContext(), "登录成功", Toast.LENGTH_SHORT).show();

                                // Listeners hear the account change now, and hear again with
                                // infoUpdated once refreshAfterLogin's profile request succeeds.
                                notifyAccountListeners(true, false, true);

                                refreshAfterLogin();

                            } else {
                                // A code of -6666 or an empty message shows no toast.
                                if (code != -6666 && !TextUtils.isEmpty(msg)) {
                                    Toast.makeText(BaseApplication.getContext(),
                                            msg, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 触发了游客登录
     */
    public void loginAsTourist() {
        // 已经登录不再执行游客登录
        if (isLoggedIn()) {
            return;
        }
        // Set before the request so tryAutoLogin will not start an auto login later, and a later
        // failed auto login will not trigger the one-time logout.
        autoLoginTried = true;
        // Like autoLogin, the request adds no parameters.
        RetrofitHttpManager.post("http://api.example/login/tourists_submit").execute(
                new JsonCallBack() {

                    @Override
                    public void onSuccess(Object result) {

                        handleSuccess((String) result);

                    }

                    @Override
                    public void onError(ApiException e) {

                        // Errors are only logged; loginCallback is not called on this path.
                        super.onError(e);
                        Logger.log(TAG, "touristsLogin onError e="
                                + e.getMessage());
                    }

                    public void handleSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            Logger.log(TAG, "touristsLogin onSuccess");

                            JSONObject json = new JSONObject(result);
                            int code = json.getInt("code");
                            String msg = json.getString("message");

                            if (code == 1) {
                                // Every successful tourist login triggers
                                // ActivationHelper.activate.
                                ActivationHelper.activate();
                                autoLoginTried = true;
                                String yid = json.getJSONObject("data").getString(
                                        "yid");
                                userName = json.getJSONObject("data").getString(
                                        "user_name");
                                userId = json.getJSONObject("data").getString(
                                        "user_id");
                                // Forced to true here, though the profile refresh started below
                                // may later overwrite it from user_info.is_tourists.
                                isTourist = true;
                                // Same check as autoLogin: storage and cookie change only when the
                                // yid differs.
                                if (!TextUtils.equals(UserAccount.yid, yid)) {
                                    setYid(yid);
                                    saveAccount(yid, userName, userId);
                                }

                                // The profile request starts before listeners hear of the account
                                // change, and they are notified again when it succeeds.
                                refreshAfterLogin();
                                notifyAccountListeners(true, false, true);
                                // This is the callback stored by the last autoLogin, or null if
                                // none was stored.
                                if (loginCallback != null) {
                                    loginCallback.onLoginSucceeded(msg);
                                }

                            } else {
                                if (loginCallback != null) {
                                    loginCallback.onLoginFailed(code, msg);
                                }
                                Logger.log("touristsLogin failed", msg);

                            }

                        } catch (Exception e) {
                            Logger.log("touristsLogin failed", e.getMessage());
                        }
                    }
                });

    }

    /**
     * Sends the WeChat code as business_data like loginWithWeChat. Code 1 switches to the returned
     * account, code 8888 switches to data.user and keeps the tourist's data from data.user_tmp,
     * and any other code only shows its message.
     */
    public void bindWechatToTourist(String wechatCode) {
        Map<String, String> businessMap = new HashMap<String, String>();
        businessMap.put("wechat_code", wechatCode);
        String businessStr;
        if (RemoteConfig.isEncrypt) {
            businessStr = AesUtils.encrypt(new Gson().toJson(businessMap));
        } else {
            businessStr = new Gson().toJson(businessMap);
        }
        RetrofitHttpManager.post("http://api.example/login/tourists_bind_wechat").params("business_data", businessStr).execute(
                new JsonCallBack() {

                    @Override
                    public void onSuccess(Object result) {

                        handleSuccess((String) result);

                    }

                    @Override
                    public void onError(ApiException e) {

                        super.onError(e);
                        HashMap<String, String> data = new HashMap<>();
                        data.put("code", "-1");
                        data.put("msg", e.getMessage());
                        // Network errors are reported under tourists_bind_wechat with code -1,
                        // then a generic error toast is shown.
                        EventReporter.report("tourists_bind_wechat", data);
                        Logger.log(TAG, "loginWithWechatByTourists onError e="
                                + e.getMessage());
                        // The text comes from appContext, filled in by the constructor.
                        Toast.makeText(BaseApplication.getContext(),
                                appContext.getString(R.string.error_unknown),
                                Toast.LENGTH_LONG).show();
                    }

                    public void handleSuccess(String result) {
                        super.onSuccess(result);


                        Logger.log(TAG, "loginWithWechatByTourists onSuccess");
                        try {

                            JSONObject json = new JSONObject(result);
                            // A missing code reads as 0, which falls through to the generic
                            // branch.
                            int code = json.optInt("code");
                            HashMap<String, String> data = new HashMap<>();
                            data.put("code", code + "");
                            EventReporter.report("tourists_bind_wechat", data);
                            String msg = json.optString("message");
                            // Runs before the branches, so it reports the tourist's userId, not
                            // the one returned by this call.
                            ActivationHelper.reportBindResult(userId, code);
                            // Code 1 switches to the returned account, saves it and refreshes the
                            // profile; listeners hear about it only when that refresh succeeds.
                            if (code == 1) {
                                JSONObject dataObj = json.optJSONObject("data");
                                String yid = dataObj.getString("yid");
                                setYid(yid);
                                userId = dataObj.getString("user_id");
                                // nickname and headimgurl are optional here, unlike
                                // loginWithWeChat, which requires them.
                                nickName = dataObj.optString("nickname");
                                avatarImage = dataObj.optString("headimgurl");
                                // 保存本地 yid

                                saveAccount(yid, nickName, userId);
                                Toast.makeText(BaseApplication.getContext(), "登录成功", Toast.LENGTH_SHORT).show();

                                refreshAfterLogin();


                            } else if (code == 8888) {
                                // Code 8888 switches to data.user and copies data.user_tmp into
                                // the tourist fields; this branch neither refreshes the profile
                                // nor notifies listeners.
                                Logger.log("loginWithWechatByTourists", "code ");
                                JSONObject dataObj = json.optJSONObject("data");
                                JSONObject userObj = dataObj.optJSONObject("user");
                                String yid = userObj.optString("yid");
                                setYid(yid);
                                userId = userObj.optString("_id");
                                nickName = userObj.optString("nick_name");
                                avatarImage = userObj.optString("headimgurl");
                                JSONObject userTmpObj = dataObj.optJSONObject("user_tmp");
                                if (userTmpObj != null) {
                                    touristCashBalance = userTmpObj.optDouble("cash_balance");
                                    // normalBalance is the shared static balance, so the tourist's
                                    // value replaces the current one.
                                    normalBalance = userTmpObj.optDouble("normal_balance");
                                    touristGoldCoinBalance = userTmpObj.optLong("gold_coin_balance");
                                    touristHeadImgUrl = userTmpObj.optString("headimgurl");
                                    String wechatHeadImgUrl = userTmpObj.optString("wechat_headimgurl");
                                    // touristNickName falls back from nick_name to wechat_nickname
                                    // to phone_number, and touristHeadImgUrl from headimgurl to
                                    // wechat_headimgurl; each step applies only when the earlier
                                    // value is empty.
                                    if (StringUtils.isEmpty(touristHeadImgUrl)) {
                                        touristHeadImgUrl = StringUtils.isNotEmpty(wechatHeadImgUrl) ? wechatHeadImgUrl : null;
                                    }
                                    touristNickName = userTmpObj.optString("nick_name");
                                    wechatNickname = userTmpObj.optString("wechat_nickname");
                                    if (StringUtils.isEmpty(touristNickName)) {
                                        touristNickName = StringUtils.isNotEmpty(wechatNickname) ? wechatNickname : null;
                                    }
                                    phoneNumber = userTmpObj.optString("phone_number");
                                    if (StringUtils.isEmpty(touristNickName)) {
                                        touristNickName = phoneNumber;
                                    }
                                    touristWechatUnionId = userTmpObj.optString("wechat_unionid");
                                }

                                // The user name stored is the nick_name from data.user.
                                saveAccount(yid, nickName, userId);


                            } else {
                                // Same as loginWithWeChat: no toast for -6666 or an empty message.
                                if (code != -6666 && !TextUtils.isEmpty(msg)) {
                                    Toast.makeText(BaseApplication.getContext(),
                                            msg, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            Logger.log("WxLogin OnFailed2", e.getMessage());
                        }
                    }
                });

    }

    /**
     * Runs after each successful profile refresh. It needs a top activity, notifications enabled
     * for it, a non-zero RemoteConfig.statusBarFlag and a non-empty barMsg.
     */
    private void showNotification() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        Logger.log(TAG, NotificationChecker.isEnabled(activity) + "    " + RemoteConfig.statusBarFlag);
        if (NotificationChecker.isEnabled(activity) && RemoteConfig.statusBarFlag != 0) {
            if (!(TextUtils.isEmpty(getInstance().barMsg))) {
                Logger.log(TAG, getInstance().barMsg + "    " + getInstance().barButton);
                // The first display shows the notification and reports u_show_notification; later
                // refreshes only update its text until logout resets the flag.
                if (notificationShown) {
                    StatusBarNotifier.update(getInstance().barMsg, getInstance().barButton);
                } else {
                    notificationShown = true;
                    EventReporter.report("u_show_notification", null);
                    StatusBarNotifier.show(activity, getInstance().barMsg, getInstance().barButton);
                }

            }
        }
    }

    /**
     * Set when the notification is first shown, and set back to false by logout, which also
     * cancels it.
     */
    private boolean notificationShown = false;
    public String extraInfo = "";
    public boolean debugMode = false;
    public long minInterval = 100000;
    public long maxInterval = 500000;
    /**
     * Filled from user_info.tribute_bucket on each successful requestUserInfo.
     */
    private String tributeBucket = "";
    /**
     * Filled from user_info.extract_cash_upper_limit, NaN when the key is missing.
     */
    private double extractCashUpperLimit;
}
