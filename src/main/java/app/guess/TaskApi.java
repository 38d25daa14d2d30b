/*
 * Sends reward, ad and lucky-draw requests through RetrofitHttpManager and turns each JSON reply
 * into UI actions or callback calls. Every method builds a small map, serializes it with Gson and
 * posts it, and its anonymous SimpleCallBack passes the raw reply string to its own
 * handleResponse. Successful replies refresh UserAccount, open a DialogHelper dialog or toast,
 * post an EventBus message or call the caller's callback. Failures are mostly logged or ignored,
 * and only fetchLuckyDraw reports them to its caller. reportAdCpm can chain into
 * fetchSmallVideoList, which first requires a logged-in user.
 */
package app.guess;

import android.content.Context;
import android.widget.Toast;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.bralazo.guess.home.guess.entity.AnswerEntity;
import com.lannevel.box.message.FhVideoMessage;
import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request turns its parameters into JSON, passes them through AesUtils.encrypt when
 * RemoteConfig.isEncrypt is set, and posts them as business_data. A response code of 1 means
 * success.
 */
public class TaskApi {

    private static String TAG = "RedRequestUtil";

    private static int selectedIndex;

    /**
     * 提取红包
     */
    public static void requestExtractData(int index,
                                          ResultCallback callback) {
        selectedIndex = index;

        HashMap businessMap = new HashMap();
        // Both values are sent as strings; for index 3 the JSON is {"if_video":"0","index":"3"},
        // with the key order left to HashMap.
        businessMap.put("if_video", "0");
        businessMap.put("index", "" + index);
        String businessStr = new Gson().toJson(businessMap);
        if (RemoteConfig.isEncrypt) {
            businessStr = AesUtils.encrypt(businessStr);
        }

        RetrofitHttpManager.post("https://quiz.example/tasks/small_extract")
                .params("business_data", businessStr)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {

                    }

                    // getInt and getJSONObject throw when code or data is missing, and the catch
                    // swallows that, so neither the dialog nor the callback runs. On success the
                    // account is refreshed first, data is parsed into AnswerEntity, the reward
                    // dialog opens over the top activity, and the callback then receives the whole
                    // raw reply rather than just data.
                    public void handleResponse(String result) {
                        Logger.log(TAG, "getAdDialogData>>>>result " + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            int code = object.getInt("code");
                            if (code == 1) {
                                JSONObject data = object.getJSONObject("data");
                                UserAccount.getInstance().refreshUserInfo();
                                AnswerEntity answerEntity = new Gson().fromJson(data.toString(), AnswerEntity.class);
                                DialogHelper.showTaskRewardDialog(ActivityStackManager.getInstance().getTopActivity(), answerEntity, DialogHelper.redPackDialogTag);
                                if (callback != null) {
                                    callback.onResult(result);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * 上报广告奖励
     */
    public static void reportAdReward(String type, String orderNum, String level, String questionId, AdRewardCallback callback) {
        Logger.log(TAG, "addAdReward ad_type " + type);
        HashMap businessMap = new HashMap();
        // All four values are sent exactly as given, including nulls, which Gson leaves out of the
        // JSON by default.
        businessMap.put("ad_type", type);
        businessMap.put("task_order_num", orderNum);
        businessMap.put("task_level", level);
        businessMap.put("question_id", questionId);
        String businessStr = new Gson().toJson(businessMap);
        if (RemoteConfig.isEncrypt) {
            businessStr = AesUtils.encrypt(businessStr);
        }

        RetrofitHttpManager.post("https://quiz.example/tasks/ad_reward")
                .params("business_data", businessStr)
                .execute(new SimpleCallBack() {

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.log(TAG, "addAdReward onError " + e);

                    }

                    // optInt yields 0 when code is absent, which counts as failure. On code 1 the
                    // account is refreshed, the whole reply goes to showAdVideoRewardToast and
                    // then onRewarded fires; the callback hears about nothing else, since errors
                    // only reach the log.
                    public void handleResponse(String result) {
                        Logger.log(TAG, "addAdReward result " + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.optInt("code") == 1) {
                                UserAccount.getInstance().refreshUserInfo();
                                DialogHelper.showAdVideoRewardToast(result);
                                if (callback != null) {
                                    callback.onRewarded();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                });
    }

    /**
     * 上报CPM
     */
    public static void reportAdCpm(String cpm, boolean isFetchVideoList, ResultCountCallback callback) {
        HashMap businessMap = new HashMap();
        businessMap.put("cpm", cpm);
        // The CPM value is sent along with the yid from UserAccount.
        businessMap.put("yid", UserAccount.getInstance().getYid());
        String businessStr = new Gson().toJson(businessMap);
        if (RemoteConfig.isEncrypt) {
            businessStr = AesUtils.encrypt(businessStr);
        }

        RetrofitHttpManager.post("https://quiz.example/behaviors/small_video")
                .params("business_data", businessStr)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.log(TAG, "putAdCpm onError " + e);
                    }

                    // The count callback fires only for code 1 with a data object and receives
                    // video_count as a string, empty when the field is absent. Replies are parsed
                    // only when a callback exists, and a malformed reply is printed without
                    // reaching the caller.
                    public void handleResponse(String result) {
                        Logger.log(TAG, "putAdCpm result " + result);
                        if (callback != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                int code = object.optInt("code");
                                if (code == 1) {
                                    JSONObject data = object.getJSONObject("data");
                                    String videoCount = data.optString("video_count");
                                    callback.onCount(videoCount);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Runs whatever the reply code, and even with a null callback, but not
                        // after a network error, because onError only logs.
                        if (isFetchVideoList) {
                            // With a null context, fetchSmallVideoList falls back to the top
                            // activity when it needs to show its login dialog.
                            fetchSmallVideoList(null);
                        }

                    }

                });
    }

    /**
     * 获取小视频列表
     */
    public static void fetchSmallVideoList(Context context) {
        // A logged-out user gets the login dialog, over the top screen when no context is given,
        // and no request is sent.
        if (!UserAccount.getInstance().isLoggedIn()) {
            DialogHelper.createWxLoginDialog(context != null ? context : ActivityStackManager.getInstance().getTopActivity());
            return;
        }
        HashMap businessMap = new HashMap();
        businessMap.put("yid", UserAccount.getInstance().getYid());
        String businessStr = new Gson().toJson(businessMap);
        if (RemoteConfig.isEncrypt) {
            businessStr = AesUtils.encrypt(businessStr);
        }

        RetrofitHttpManager.post("https://quiz.example/behaviors/small_video_day_info")
                .params("business_data", businessStr)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.log(TAG, "getSmallVideoList onError " + e);
                    }

                    // Code 1 passes data as a raw string to showDailyRewardDialog; any other code
                    // shows a long load-failure toast with the given context. getString throws
                    // when data is missing, and that JSONException is only printed.
                    public void handleResponse(String result) {
                        Logger.log(TAG, "getSmallVideoList result " + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            int code = object.optInt("code");
                            if (code == 1) {
                                String data = object.getString("data");
                                DialogHelper.showDailyRewardDialog(context, data);
                            } else {
                                ToastUtils.show(context, "数据加载失败，请重试！", Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 上报广告奖励
     */
    public static void reportAdRewardType(String adType) {
        Logger.log(TAG, "addAdReward");
        HashMap businessMap = new HashMap();
        businessMap.put("ad_type", adType);
        String businessStr = new Gson().toJson(businessMap);
        if (RemoteConfig.isEncrypt) {
            businessStr = AesUtils.encrypt(businessStr);
        }

        RetrofitHttpManager.post("https://quiz.example/tasks/ad_reward")
                .params("business_data", businessStr)
                .execute(new SimpleCallBack() {

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.log(TAG, "addAdReward onError " + e);

                    }

                    public void handleResponse(String result) {
                        Logger.log(TAG, "addAdReward result " + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.optInt("code") == 1) {
                                EventBus.getDefault().post(new FhVideoMessage(1, "window.countTime()"));

                            }
                        } catch (Exception e) {
                        }
                    }

                });
    }

    /**
     * Receives the whole raw reply text, not only its data object.
     */
    public interface ResultCallback {
        void onResult(String result);
    }

    public interface ResultCountCallback {
        void onCount(String count);
    }

    public interface AdRewardCallback {
        void onRewarded();
    }


    /**
     * 获取转盘数据
     */
    public static void fetchLuckyDraw(int index, LuckyDrawCallback callback) {
        Logger.log(TAG, "getLuckyDrawData>>>>index  " + index);


        HashMap businessMap = new HashMap();
        // The level is the string form of index; index 2 gives {"level":"2"}.
        businessMap.put("level", index + "");
        String businessStr = new Gson().toJson(businessMap);
        if (RemoteConfig.isEncrypt) {
            businessStr = AesUtils.encrypt(businessStr);
        }

        RetrofitHttpManager.post("https://quiz.example/reward/lucky_draw")
                .params("business_data", businessStr)
                .execute(new SimpleCallBack() {

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    // The only onError in this class that reaches its caller, passing "onError"
                    // followed by the exception text.
                    @Override
                    public void onError(ApiException e) {
                        Logger.log(TAG, "getLuckyDrawData>>>>onError e " + e);
                        if (callback != null) {
                            callback.onFail("onError" + e);
                        }
                    }

                    // Any code other than 1 passes the server's message to onFail, empty when
                    // absent. On code 1, missing fields become 0 or empty strings through optInt
                    // and optString. A missing code or data object throws and is swallowed, so
                    // neither callback runs.
                    public void handleResponse(String result) {
                        Logger.log(TAG, "getLuckyDrawData>>>>result>>>> " + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            int code = object.getInt("code");
                            if (code == 1) {
                                JSONObject data = object.getJSONObject("data");

                                int rotaryIndex = data.optInt("rotary_index");
                                int level = data.optInt("next_level");
                                String type = data.optString("tx_type");
                                String reward = data.optString("reward");
                                if (callback != null) {
                                    callback.onDraw(rotaryIndex, level, type, reward);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFail(object.optString("message"));
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * onDraw receives rotary_index, next_level, tx_type and reward from the reply's data object,
     * in that order.
     */
    public interface LuckyDrawCallback {
        void onFail(String msg);

        void onDraw(int rotaryIndex, int level, String type, String reward);
    }
}
