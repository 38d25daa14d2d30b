package app.guess;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.bralazo.guess.customview.SongListLayoutManager;
import com.bralazo.guess.customview.TitleView;
import com.bralazo.guess.home.HomeActivity;
import com.bralazo.guess.home.guess.adapter.LuckListAdapter;
import com.bralazo.guess.home.guess.adapter.QuestionListAdapter;
import com.bralazo.guess.home.guess.adapter.RewardAdapter;
import com.bralazo.guess.home.guess.entity.AnswerEntity;
import com.bralazo.guess.home.guess.entity.LuckListEntry;
import com.bralazo.guess.home.guess.entity.LottieRewardEntry;
import com.bralazo.guess.home.guess.entity.QuestionnaireEntity;
import com.bralazo.guess.home.guess.entity.RewardEntry;
import com.bralazo.guess.home.me.withdraw.WithdrawSuccessEntity;
import com.bralazo.guess.home.me.withdraw.WxWithdrawActivity;
import com.bralazo.guess.home.task.QuestionTaskListAdapter;
import com.bralazo.guess.home.task.entity.TaskEntity;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.BarrageMessageEvent;
import com.lannevel.box.message.BoxGuideMessage;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.lannevel.box.x5Webview.WebViewActivity;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.lannevel.union.sdk.UnionFeedAd;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DialogHelper {


    /**
     * Receives how an answer-result flow ends. Within DialogHelper, onContinue comes only from the
     * right-answer screen's reward button when no forced video applies. onContinueWithText comes
     * only after a rewarded video from the wrong-answer screen and carries that screen's reward
     * text. onAdFinished comes after a rewarded video that granted its reward. onClose covers
     * every other exit, including ad load errors and skipped videos.
     */
    public interface AnswerCallback {
        void onContinue();
        void onContinueWithText(String text);
        void onAdFinished();

        void onClose();
    }

    /**
     * Used by showRewardAdDialog. onConfirm fires from the reward button, which does not dismiss
     * the dialog itself. onClose fires from the countdown label or the close icon once the
     * countdown reaches zero, after the dialog has been dismissed.
     */
    public interface TaskRewardCallback {
        void onConfirm();
        void onClose();
    }

    /**
     * Static timer that showAnswerRightDialog's dismiss listener cancels when it is non-null.
     * showRewardAdDialog declares a local timer with the same name, so that method never touches
     * this field.
     */
    private static CountDownTimer countDownTimer;
    /**
     * Reset to 0 at the start of every showAnswerResultDialog call.
     */
    private static int pendingRewardFlag = 0;
    /**
     * The tag strings are compared with dialogType in showRewardAdDialog's countdown to pick the
     * final label once the count reaches zero. The guagua, red pack, task and task box tags clear
     * the label and show the close icon. The success and fail tags show a text label and hide the
     * icon. Any other type keeps the default one-times claim label.
     */
    public static String taskDialogTag = "taskDialog";
    public static String taskBoxDialogTag = "taskBoxDialog";
    public static String redPackDialogTag = "redPackDialog";
    public static String guaguaDialogTag = "guaguaDialog";
    public static String successDialogTag = "successDialog";
    public static String failDialogTag = "failDialog";

    /**
     * Context most recently passed to showRewardAdDialog or showLotteryRewardDialog.
     */
    private static Context context;
    /**
     * The open daily reward dialog, set to null by its dismiss listener. showDailyRewardDialog
     * called with a null context only refreshes the list while this field is non-null.
     */
    static Dialog dailyRewardDialog;
    /**
     * Adapter of the daily reward list. It is reassigned each time a new daily dialog is built and
     * is not cleared when that dialog closes.
     */
    static RewardAdapter rewardAdapter;
    /**
     * Most recent dialog built by showRewardAdDialog. showTaskRewardDialog's callback dismisses
     * through this field, so a later call repoints what that callback closes.
     */
    private static Dialog rewardAdDialog;
    /**
     * Display width in pixels, recomputed by the reward-ad and lottery dialogs, which use the
     * width minus 60 to size the coin animation and the ad box.
     */
    private static int screenWidth;
    /**
     * Example: a 1080-pixel screen gives 1020, so the coin animation is 1020 by 796 pixels
     * (1020*25/32 rounds down to 796) and the ad box is 1020 by 776.
     */
    private static int dialogWidth;
    /**
     * Guards the right screen's reward button and the wrong screen's next button: while the value
     * is above zero, their clicks return without doing anything. showAnswerRightDialog's dismiss
     * listener resets it to 0.
     */
    private static int rewardClickLock = 0;
    private static int pendingDialogCount = 0;


    /**
     * Entry point once an answer has been judged; a null answerEntity does nothing. showDialogTime
     * is when the question appeared, so every report carries the answer time in milliseconds as
     * text, e.g. shown at 10000 and called at 13500 gives "3500". Review mode
     * (RemoteConfig.reviewing == 1) reports and shows only the simple market dialogs. Otherwise an
     * interstitial may be scheduled and a sound plays. A right answer then goes to the
     * questionnaire, the withdraw guide or the right screen, and a wrong one goes to the error
     * screen.
     */
    public static void showAnswerResultDialog(Context context, AnswerEntity answerEntity, long showDialogTime,AnswerCallback callback) {
        pendingRewardFlag = 0;
        if(answerEntity==null){
            return;
        }

        // Review mode skips ads, sounds, the account refresh and the EventReporter events; only
        // the activation reports are sent.
        if (RemoteConfig.reviewing == 1) {
            if (answerEntity.getIs_right() == 1) {
                long answerTime = System.currentTimeMillis() - showDialogTime;
                // Review mode still sends the activation report, with the answer time as a string.
                ActivationHelper.reportAnswerRight(answerEntity.getGame_level(), answerEntity.getQuestion_id(), answerEntity.getMusic_id(), answerTime + "");
                showRightMarketDialog(context, answerEntity, callback);
            }else{
                long answerTime = System.currentTimeMillis() - showDialogTime;
                ActivationHelper.reportAnswerWrong(answerEntity.getGame_level(), answerEntity.getQuestion_id(), answerEntity.getMusic_id(), answerTime + "");
                showErrorMarketDialog(context, answerEntity, callback);
            }
        } else { // 非审核用户
            // From here on getDialog_info() is read without a null check, so a non-review answer
            // must carry dialog info.
            System.out.println("AppBoxHomeActivity--  弹框是否显示插屏" + StringUtils.isNotEmpty(answerEntity.getDialog_info().isScreen_ad()) + " 上次插屏本地显示时间点 " + HomeActivity.lastScreenCloseTime + " 题号 " + answerEntity.getGame_level());
            // An interstitial is considered only when the server set screen_ad to a non-empty
            // value.
            if (StringUtils.isNotEmpty(answerEntity.getDialog_info().isScreen_ad())) {
                // Time since the last interstitial closed. A lastScreenCloseTime of 0 means none
                // has closed yet, and that always passes. Example: a close 9000 ms ago fails the
                // 15000 ms gap, and one 20000 ms ago passes.
                long time = System.currentTimeMillis() - HomeActivity.lastScreenCloseTime;
                System.out.println("AppBoxHomeActivity-- 间隔时间是否 >=15000 " + (time >= 15 * 1000) + " time " + time);
                if ((HomeActivity.lastScreenCloseTime == 0 || time >= 15 * 1000)) {
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // Looper thread such as the main thread. The 100 ms delay means the ad request
                    // runs after this call has already built and shown the result dialog.
                    Handler mHandle = new Handler();
                    mHandle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With lastScreenCloseTime back at 0, the gap check above passes on
                            // the next answer until the field is set again.
                            HomeActivity.lastScreenCloseTime = 0;
                            HomeActivity.screenAdCount = 0;
                            // Opens the interstitial from the configured slot. Only onShow does
                            // anything: it reports the ad as an answer interstitial.
                            UnionAdManager.getInstance().openInteractionAd(UnionAdManager.interstitialSlotId, new UnionAdManager.InteractionCallback() {
                                @Override
                                public void onClick() {

                                }

                                @Override
                                public void onShow() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("ad_type", "answer_insert_ad");
                                    EventReporter.report("b_show_insert_ad_app", params);
                                }

                                @Override
                                public void onClose() {

                                }
                            });
                            System.out.println("AppBoxHomeActivity--  插屏显示次数 " + HomeActivity.screenAdCount);

                        }
                    }, 100);

                }

            }

            // Right answer: asks the account to refresh, reports the timing, plays the success
            // sound, then picks exactly one follow-up dialog.
            if (answerEntity.getIs_right() == 1) {
                UserAccount.getInstance().refreshUserInfo();

                HashMap<String, String> params = new HashMap<String, String>();
                long answerTime = System.currentTimeMillis() - showDialogTime;
                params.put("answerTime", answerTime + "");
                params.put("musicId", answerEntity.getMusic_id());
                EventReporter.report("b_show_dialog_right", params);
                ActivationHelper.reportAnswerRight(answerEntity.getGame_level(), answerEntity.getQuestion_id(), answerEntity.getMusic_id(), answerTime + "");
                // The sound plays after both reports and before the follow-up dialog is built.
                MusicPlayer.getMusicInstance().playRawResource(context, R.raw.right);
                // Server-supplied questions take priority. Any non-null answer_info opens the
                // questionnaire with answerconf null, so those questions are used.
                if (answerEntity.getAnswer_info() != null) {
                    DialogHelper.showQuestionnaireDialog(context, answerEntity, callback, null);
                } else if (answerEntity.getDialog_info().getDialogType() == 4) {
                    // 问卷调查
                    JSONArray answerconf = RemoteConfig.answerConf;
                    // Dialog type 4 with no remotely configured questions falls back to the
                    // withdraw guide; a non-empty config opens the questionnaire built from it.
                    if (answerconf == null || answerconf.length() <= 0) {
                        DialogHelper.showGuideWithdrawDialog(context, answerEntity, callback);
                    } else {

                        DialogHelper.showQuestionnaireDialog(context, answerEntity, callback, answerconf);
                    }
                } else {
                    // Any other dialog type shows the standard right-answer screen.
                    DialogHelper.showAnswerRightDialog(context, answerEntity, callback);
                }

            } else {
                // Wrong answer: the answer time is passed to the error screen as a string so that
                // its ad-error report can reuse it.
                HashMap<String, String> params = new HashMap<String, String>();
                long answerTime = System.currentTimeMillis() - showDialogTime;
                params.put("answerTime", answerTime + "");
                params.put("musicId", answerEntity.getMusic_id());
                EventReporter.report("b_show_dialog_error", params);
                MusicPlayer.getMusicInstance().playRawResource(context, R.raw.error);
                ActivationHelper.reportAnswerWrong(answerEntity.getGame_level(), answerEntity.getQuestion_id(), answerEntity.getMusic_id(), answerTime + "");
                DialogHelper.showAnswerErrorDialog(context, answerEntity, answerTime + "", callback);
            }
        }
    }

    /**
     * Shows a questionnaire that must be fully answered before it can be submitted. Callers pass
     * either a null answerconf together with a non-null answer_info, or a non-empty answerconf. A
     * non-null answerconf wins even when answer_info is also set. Every way the dialog can close,
     * including the left button, a reply and a request error, ends in callback.onClose through the
     * dismiss listener.
     */
    private static void showQuestionnaireDialog(Context context, AnswerEntity answerEntity, AnswerCallback callback, JSONArray answerconf) {
        Logger.debug("DialogHelper", "submitAnswer showQuestionnaireDialog");
        EventReporter.report("u_home_question_popup", null);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_question);
        // Outside taps are ignored, but back still cancels the dialog, which also runs the dismiss
        // listener.
        dialog.setCanceledOnTouchOutside(false);
        TextView right = dialog.findViewById(R.id.right);


        // list holds one blank record per question, with the same id, is_many and question text
        // and an empty answer_list. The adapter receives both lists.
        List<QuestionnaireEntity> list = new ArrayList<>();
        List<QuestionnaireEntity> questions;
        if (answerconf == null && answerEntity.getAnswer_info() != null) {
            questions = answerEntity.getAnswer_info();
        } else {
            // fastjson maps each element of the config array onto QuestionnaireEntity by way of
            // the array's JSON text.
            questions= JSONObject.parseArray(answerconf.toString(), QuestionnaireEntity.class);
        }

        // Fields are copied by position, so list.get(i) always lines up with questions.get(i).
        for (int i=0;i<questions.size();i++){
            QuestionnaireEntity qs = new QuestionnaireEntity();
            qs.setId(questions.get(i).getId());
            qs.setIs_many(questions.get(i).getIs_many());
            qs.setQuestion(questions.get(i).getQuestion());
            qs.setAnswer_list(new ArrayList<>());
            list.add(qs);
        }
        RecyclerView recyclerview_question = dialog.findViewById(R.id.recyclerview_question);
        recyclerview_question.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter owns the answer state. The submit button and the change listener only ask it
        // whether everything has been answered.
        QuestionListAdapter questionListAdapter = new QuestionListAdapter(context, questions, list);
        recyclerview_question.setAdapter(questionListAdapter);

        TextView content = dialog.findViewById(R.id.content);
        // strMessageInfo is the template and the reward number is the highlighted part, e.g. a
        // reward of 0.3 highlights "0.3" at 20sp in #EE664B. If SpanUtils.build throws, the plain
        // template is shown instead.
        String content_1 = answerEntity.getDialog_info().getStrMessageInfo();

        try {
            List<SpanUtils.SpanItem> spanItems = new ArrayList<>();
            spanItems.add(new SpanUtils.SpanItem(answerEntity.getReward() + "", DensityUtils.sp2px(context, 20), Color.parseColor("#EE664B"), true));
            SpannableString spannableString = SpanUtils.build(context, content_1, spanItems);
            content.setText(spannableString);
        } catch (Exception e) {
            content.setText(content_1);
        }


        TextView content_2 = dialog.findViewById(R.id.content_2);
        // get_reward_text_4 is formatted with next_extract as text, and that same text is
        // highlighted at 18sp, with the same plain fallback.
        String content_2_string = String.format(context.getResources().getString(R.string.get_reward_text_4), ""+answerEntity.getNext_extract());
        try {
            List<SpanUtils.SpanItem> spanItems = new ArrayList<>();
            spanItems.add(new SpanUtils.SpanItem(answerEntity.getNext_extract() + "", DensityUtils.sp2px(context, 18), Color.parseColor("#EE664B"), true));
            SpannableString spannableString = SpanUtils.build(context, content_2_string, spanItems);
            content_2.setText(spannableString);
        } catch (Exception e) {
            content_2.setText(content_2_string);
        }
        // The left button only dismisses; the dismiss listener turns that into callback.onClose.
        dialog.findViewById(R.id.left).setOnClickListener(v -> {
            dialog.dismiss();
        });
        right.setOnClickListener(v -> {
            // A tap inside ClickUtils' fast-click window is ignored, even when every question has
            // been answered.
            boolean allAnswered = questionListAdapter.isAllAnswered();
            if (ClickUtils.isFastClick()) return;
            if (allAnswered) {
                // The answered questions are serialized with fastjson, parsed back as a JSON array
                // and turned into text again. The result is the answer_list string that is both
                // reported and sent.
                String answer_list = com.alibaba.fastjson.JSONArray.parseArray(JSON.toJSONString(questionListAdapter.getAnsweredQuestions())).toString();

                final Map<String, String> params = new HashMap<>();
                params.put("source", "config");
                params.put("answer_list", answer_list);
                ActivationHelper.reportAnswers(answer_list);
                // The whole parameter map becomes one JSON string under business_data. It is
                // AES-encrypted through AesUtils when RemoteConfig.isEncrypt is set and sent as
                // plain JSON otherwise.
                String businessData = RemoteConfig.isEncrypt ?
                        AesUtils.encrypt(new Gson().toJson(params)) :
                        new Gson().toJson(params);
                // The request carries business_data as its only parameter; the source value
                // "config" marks it as the answer questionnaire.
                PostRequest questionnaire = RetrofitHttpManager.post("http://quiz.example/behaviors/answer_summit")
                        .params("business_data", businessData);
                questionnaire.execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // data is cast to String, so the callback must deliver the raw response
                        // body.
                        handleResponse((String) data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A network error closes the dialog, which also fires callback.onClose.
                        dialog.dismiss();
                        Logger.debug("DialogHelper", e.getMessage());
                    }

                    public void handleResponse(String data) {
                        try {
                            EventReporter.report("u_home_question_submit", null);
                            org.json.JSONObject obj = new org.json.JSONObject(data);
                            // code 1 means the answers were accepted: a success toast, then
                            // dismiss. Any other code shows the server message when there is one
                            // and also dismisses, so any reply that parses closes the form. A
                            // reply that is not valid JSON is only logged, and the dialog stays
                            // open.
                            if (obj.optInt("code") == 1) {
                                ToastUtils.show(BaseApplication.getContext(), "提交成功", Toast.LENGTH_SHORT);
                                dialog.dismiss();
                                return;
                            }
                            String message = obj.optString("message");
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.show(BaseApplication.getContext(), message, Toast.LENGTH_SHORT);

                            }
                            dialog.dismiss();

                        } catch (Exception e) {
                            Logger.debug("DialogHelper", "error:" + e.getMessage());
                        }
                    }
                });
            } else {
                // An incomplete form is not submitted; a toast asks the user to answer first.
                Toast.makeText(context, "为了向您提供更精彩的题目，请您回答问题后领取红包", Toast.LENGTH_SHORT).show();
            }
        });


        // The only place this dialog calls callback.onClose, so it covers buttons, back and
        // request outcomes alike.
        dialog.setOnDismissListener(dialogInterface -> {
            if (callback != null) {
                callback.onClose();
            }
        });

        // Keeps the submit button's look in step with completion. It gets the enabled drawable,
        // color and label once every question is answered, and the grey drawable with no text
        // otherwise.
        questionListAdapter.setOnAnswerChangedListener(position -> {
            if (questionListAdapter.isAllAnswered()) {
                right.setBackgroundResource(R.drawable.bg_btn_color);
                right.setTextColor(context.getResources().getColor(R.color.right_btn));
                right.setText("继续答题");
            }else {
                right.setBackgroundResource(R.drawable.continue_answer_nor);
                right.setText("");
            }
        });
        dialog.show();
    }

    /**
     * Task-list questionnaire with the same blank-copy and completion rules as the answer
     * questionnaire, but sent with source "task" and paid out with a reward on success. It has no
     * result callback, and a failed submission leaves it open for another try. answerInfo must be
     * non-null.
     */
    public static void showTaskQuestionDialog(Context context, List<TaskEntity.AnswerListBean> answerInfo) {
        Logger.debug("DialogHelper", "submitAnswer showTaskQuestionDialog");
        EventReporter.report("u_task_question_popup", null);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_task_question);
        TextView right = dialog.findViewById(R.id.tv_submit);
        List<QuestionnaireEntity> list = new ArrayList<>();
        List<TaskEntity.AnswerListBean> questions = answerInfo;
        for (int i=0;i<questions.size();i++){
            QuestionnaireEntity qs = new QuestionnaireEntity();
            qs.setId(questions.get(i).getId());
            qs.setIs_many(questions.get(i).getIs_many());
            qs.setQuestion(questions.get(i).getQuestion());
            qs.setAnswer_list(new ArrayList<>());
            list.add(qs);
        }
        RecyclerView recyclerview_task_question = dialog.findViewById(R.id.recyclerview_task_question);
        recyclerview_task_question.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        QuestionTaskListAdapter questionListAdapter = new QuestionTaskListAdapter(context,answerInfo, list);
        recyclerview_task_question.setAdapter(questionListAdapter);
        dialog.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        right.setOnClickListener(v -> {
            if (questionListAdapter.allAnswered()) {
                // getQuestionnaires() supplies the filled records, which are serialized the same
                // way as in showQuestionnaireDialog.
                String answer_list = com.alibaba.fastjson.JSONArray.parseArray(JSON.toJSONString(questionListAdapter.getQuestionnaires())).toString();
                final Map<String, String> params = new HashMap<>();
                params.put("source", "task");
                params.put("answer_list", answer_list);
                String businessData = RemoteConfig.isEncrypt ?
                        AesUtils.encrypt(new Gson().toJson(params)) :
                        new Gson().toJson(params);
                PostRequest questionnaire = RetrofitHttpManager.post("http://quiz.example/behaviors/answer_summit")
                        .params("business_data", businessData);
                questionnaire.execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((String) data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Errors are only logged; the dialog stays open.
                        Logger.debug("DialogHelper", e.getMessage());
                    }

                    public void handleResponse(String data) {
                        try {
                            EventReporter.report("u_task_question_submit", null);
                            org.json.JSONObject obj = new org.json.JSONObject(data);
                            // On success the account is refreshed and a TaskRefreshMessageEvent is
                            // posted on the default EventBus before the reward toast is built.
                            if (obj.optInt("code") == 1) {
                                UserAccount.getInstance().refreshUserInfo();
                                EventBus.getDefault().post(new TaskRefreshMessageEvent());
                                // data.reward is shown as it comes. A reward_type of "cash" picks
                                // the cash wording and anything else the coin wording, e.g. reward
                                // "0.5" with cash gives 恭喜获得0.5元红包奖励. If data is missing, the
                                // exception is caught and only logged, after the refresh and the
                                // event have already been sent.
                                org.json.JSONObject jsonObject = obj.optJSONObject("data");
                                String reward = jsonObject.optString("reward");
                                String reward_type = jsonObject.optString("reward_type");
                                String msg;
                                if (reward_type.equals("cash")) {
                                    msg = "恭喜获得" + reward + "元红包奖励";
                                } else {
                                    msg = "恭喜获得" + reward + "金币奖励";
                                }
                                ToastUtils.show(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT);
                                dialog.dismiss();
                                return;
                            }
                            // A reply that is not a success only shows its message; the dialog is
                            // not dismissed.
                            String message = obj.optString("message");
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.show(BaseApplication.getContext(), message, Toast.LENGTH_SHORT);

                            }
                        } catch (Exception e) {
                            Logger.debug("DialogHelper", "error:" + e.getMessage());
                        }
                    }
                });
            } else {
                Toast.makeText(context, "请完成问卷后再次提交", Toast.LENGTH_SHORT).show();
            }
        });
        // The label is left as it is; only the background and text color follow completion.
        questionListAdapter.setListener(new QuestionTaskListAdapter.OnAnswerChangedListener() {
            @Override
            public void onAnswerChanged(int position) {
                if (questionListAdapter.allAnswered()){
                    right.setBackgroundResource(R.drawable.bg_btn_color);
                    right.setTextColor(context.getResources().getColor(R.color.right_btn));
                }else {
                    right.setBackgroundResource(R.drawable.btn_round_grey);
                    right.setTextColor(context.getResources().getColor(R.color.nor_btn));
                }
            }
        });
        dialog.show();
    }

    /**
     * Review-mode wrong-answer dialog. Back and outside taps cannot cancel it, so its right button
     * is the only exit, and that button dismisses and then calls callback.onClose. answerEntity is
     * not read.
     */
    private static void showErrorMarketDialog(Context context, AnswerEntity answerEntity, AnswerCallback callback) {
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_market_error_layout);
        // Removing the decor padding lets the layout reach the window edges, and the dim flag with
        // dimAmount 0.8 darkens what lies behind the dialog.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // 获得dialog的window窗口
        Window window = dialog.getWindow();
        // 获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 背景的透明度，0为透明，1为全黑
        lp.dimAmount = 0.80f;
        // 设置生效
        window.setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView right = dialog.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onClose();
            }
        });
        dialog.show();
    }

    /**
     * Same as showErrorMarketDialog but with the right-answer layout; its button also ends in
     * callback.onClose, not onContinue.
     */
    private static void showRightMarketDialog(Context context, AnswerEntity answerEntity, AnswerCallback callback) {
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_market_right_layout);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // 获得dialog的window窗口
        Window window = dialog.getWindow();
        // 获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 背景的透明度，0为透明，1为全黑
        lp.dimAmount = 0.80f;
        // 设置生效
        window.setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView right = dialog.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onClose();
            }
        });
        dialog.show();
    }

    /**
     * Shown for a right answer of dialog type 4 when no questionnaire is configured. Both buttons
     * dismiss, and the dismiss listener then calls callback.onClose, so back presses lead there as
     * well.
     */
    private static void showGuideWithdrawDialog(Context context, AnswerEntity answerEntity, AnswerCallback callback) {
        Logger.debug("DialogHelper", "submitAnswer showGuideWithdrawDialog");
        EventReporter.report("u_home_withdraw_dialog_show", null);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_reward_cash);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT on both axes makes the window fill the screen without casting context to
        // Activity.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        TextView right = dialog.findViewById(R.id.right);
        TextView content = dialog.findViewById(R.id.content);
        TextView content_2 = dialog.findViewById(R.id.content_2);


        String content_1 = answerEntity.getDialog_info().getStrMessageInfo();

        try {
            List<SpanUtils.SpanItem> spanItems = new ArrayList<>();
            spanItems.add(new SpanUtils.SpanItem(answerEntity.getReward() + "", DensityUtils.sp2px(context, 20), Color.parseColor("#FA6400"), true));
            SpannableString spannableString = SpanUtils.build(context, content_1, spanItems);
            content.setText(spannableString);
        } catch (Exception e) {
            content.setText(content_1);
        }

        // Same highlighting as the questionnaire, but with get_reward_text_2 and 20sp #FA6400
        // spans; if span building fails, plain text is used.
        String content_2_string = String.format(context.getResources().getString(R.string.get_reward_text_2), "" + answerEntity.getNext_extract());
        try {
            List<SpanUtils.SpanItem> spanItems = new ArrayList<>();
            spanItems.add(new SpanUtils.SpanItem(answerEntity.getNext_extract() + "", DensityUtils.sp2px(context, 20), Color.parseColor("#FA6400"), true));
            SpannableString spannableString = SpanUtils.build(context, content_2_string, spanItems);
            content_2.setText(spannableString);
        } catch (Exception e) {
            content_2.setText(content_2_string);
        }
        dialog.findViewById(R.id.left).setOnClickListener(v -> {
            dialog.dismiss();
        });
        right.setOnClickListener(view -> {
            // Only this button reports the close event; the left button dismisses without a
            // report.
            EventReporter.report("u_home_withdraw_dialog_close", null);
            dialog.dismiss();
        });


        dialog.setOnDismissListener(dialogInterface -> {
            if (callback != null) {
                callback.onClose();
            }
        });
        dialog.show();
    }


    /**
     * Plays a forced rewarded video after a result screen. The full-screen slot is used unless
     * RemoteConfig.canForceClose is 1, which swaps in a fixed slot id. The result is delivered as
     * onAdFinished when the video closes with a reward, or as onClose on a load error or when it
     * closes without one. isShowTost controls both the plain fallback toast and the skip toast.
     */
    private static void requestForceVideoReward(AnswerEntity answerEntity, boolean isShowTost, AnswerCallback callback) {
        int slotId = UnionAdManager.getFullScreenSlotId();
        if (RemoteConfig.canForceClose == 1) {
            slotId = 952102;
        }
        // A server-supplied force_toast_msg always wins and is shown as a custom HTML toast. The
        // plain doubling toast appears only when there is no such message and isShowTost is true.
        if (!TextUtils.isEmpty(answerEntity.getDialog_info().getForce_toast_msg())) {
            showForceRewardToast(answerEntity.getDialog_info().getForce_toast_msg());
        } else if (isShowTost) {
            Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
        }
        EventReporter.report("b_click_ad_reward_force", null);
        UnionAdManager.getInstance().loadRewardVideoAd(new UnionAdManager.RewardCallback() {
            @Override
            public void onError(String tag) {
                if (callback != null) {
                    callback.onClose();
                }
            }

            @Override
            public void onLoaded(String cpm) {

            }

            @Override
            public void onShow(String tag) {
                HashMap<String, String> params = new HashMap<>();
                params.put("videoType", "force_video");
                EventReporter.report("b_show_video", params);
            }

            @Override
            public void onVideoComplete(String tag) {

            }

            @Override
            public void onClose(String tag, boolean hasReward) {
                // onAdFinished runs before the reward report, and the report needs a non-null
                // getAd_reward_info().
                if (hasReward) {
                    if (callback != null) {
                        callback.onAdFinished();
                    }
                    TaskApi.reportAdReward(answerEntity.getAd_reward_info().getAd_type(), answerEntity.getAd_reward_info().getTask_order_num(),
                            answerEntity.getAd_reward_info().getTask_level(), answerEntity.getAd_reward_info().getQuestion_id(), null);

                } else {
                    if (isShowTost) {
                        ToastUtils.show(BaseApplication.getContext(), "跳过视频，获取奖励失败", Toast.LENGTH_LONG);
                    }
                    if (callback != null) {
                        callback.onClose();
                    }
                }

            }
        }, slotId, true, null);
    }


    /**
     * Shows msg, parsed as HTML, in a centered custom long toast. It does nothing when there is no
     * live top activity, because the layout is inflated with that activity. Any exception is
     * swallowed, and the event is reported only after the toast has been shown.
     */
    public static void showForceRewardToast(String msg) {
        try {
            if (ActivityStackManager.getInstance().getTopActivity() == null
                    || ActivityStackManager.getInstance().getTopActivity().isDestroyed()
                    || ActivityStackManager.getInstance().getTopActivity().isFinishing()) {
                return;
            }

            Toast toast = new Toast(BaseApplication.getContext());
            View toastView = LayoutInflater.from(ActivityStackManager.getInstance().getTopActivity()).inflate(R.layout.toast_force_reward, null);
            TextView tv_reward_gold = toastView.findViewById(R.id.tv_reward_gold);
            tv_reward_gold.setText(Html.fromHtml(msg));
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_LONG);

            toast.show();
            EventReporter.report("click_daily_reward_dialog_video", new HashMap<>());
        } catch (Exception e) {
        }
    }


    /**
     * Dialog for an answer that could not be processed. msg replaces the layout's title only when
     * it is non-empty. The dialog cannot be cancelled, and its single button dismisses it and
     * calls callback.onClose.
     */
    public static void showAnswerExceptionDialog(Context context, String msg, AnswerCallback callback) {
        Logger.debug("DialogHelper", "submitAnswer showAnswerExceptionDialog:");

        EventReporter.report("b_show_exception_dialog", null);
        MusicPlayer.getMusicInstance().playRawResource(context, R.raw.error);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_error_layout_2);
        TextView tv_strTitleInfo = dialog.findViewById(R.id.tv_strTitleInfo);
        if (!TextUtils.isEmpty(msg)) {
            tv_strTitleInfo.setText(msg);
        }


        TextView ib_watch_ad = dialog.findViewById(R.id.ib_watch_ad);
        ib_watch_ad.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onClose();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Full-screen wrong-answer screen. context must be an Activity, because the display size comes
     * from its WindowManager. It shows the combined balance, the missed reward and, for a streak,
     * the subsidy lines. Its buttons either move on (possibly through a forced video) or play a
     * rewarded video that ends in onContinueWithText, and each dismisses the screen before its
     * follow-up.
     */
    private static void showAnswerErrorDialog(Context context, AnswerEntity answerEntity, String answerTime, AnswerCallback callback) {
        // One-element array so that the dismiss lambda can read the view assigned further down.
        final ImageView[] error_bg = new ImageView[1];
        Logger.debug("dev_tag", "showAnswerErrorDialog ConfigFromServer.reward_toast_flag " + RemoteConfig.rewardToastFlag);

        // Start time for the stay time reported on dismiss.
        long dialogShowTime = System.currentTimeMillis();

        EventReporter.report("b_fail_dialog_show", null);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_error_layout);

        Window window = dialog.getWindow();

        //去除对话框边框
        window.setBackgroundDrawable(new BitmapDrawable());

        //显示全屏
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        // Display.getWidth and getHeight give the full display size, which becomes the window
        // size; the translucent status flag lets the window extend under the status bar.
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参值

        //状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        p.height = d.getHeight();   //高度设置为屏幕
        p.width = d.getWidth();    //宽度设置为屏幕

        dialog.getWindow().setAttributes(p);     //设置生效
        TitleView title_status = dialog.findViewById(R.id.title_view);
        title_status.hideRedViews();

        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // 获得window窗口的属性
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 背景的透明度，0为透明，1为全黑
        lp.dimAmount = 0.80f;
        // 设置生效
        dialog.getWindow().setAttributes(lp);

        error_bg[0] = dialog.findViewById(R.id.iv_error_bg);


        TextView tvTotalMoney = dialog.findViewById(R.id.tv_total_money);
        // Combined balance: the coin count divided by 100000 as a float, rounded half up to two
        // places, plus the cash balance. Example: 123456 coins and 1.5 cash give 1.23 + 1.5, shown
        // as 2.73元.
        double goldCoinBalance = UserAccount.getInstance().getGoldCoinBalance();
        BigDecimal bigDecimal = new BigDecimal((((float) goldCoinBalance / 100000)));
        BigDecimal setScale = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        double cashBalance = setScale.doubleValue() + UserAccount.getInstance().getCashBalance();
        tvTotalMoney.setText(String.format("%.2f元", cashBalance));
        // The background keeps rotating at constant speed until the dismiss listener clears the
        // animation.
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            error_bg[0].startAnimation(operatingAnim);
        } else {
            error_bg[0].setAnimation(operatingAnim);
            error_bg[0].startAnimation(operatingAnim);
        }

        // Default layout for an ordinary wrong answer: error icon hidden, end image and prompt
        // shown. The type 2 block below reverses these.
        dialog.findViewById(R.id.iv_error_icon).setVisibility(View.GONE);
        dialog.findViewById(R.id.iv_paird_end).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.layout_paird_prompt).setVisibility(View.VISIBLE);

        TextView next_reward_num = dialog.findViewById(R.id.next_reward_num);
        TextView tv_next_music = dialog.findViewById(R.id.tv_next_music);
        TextView ib_watch_ad = dialog.findViewById(R.id.ib_watch_ad);

        // Dialog type 2 switches to the plain next-question variant. The second background and the
        // icon are shown, the prompt, next-music text and reward count are hidden, and the
        // watch-ad button gets the next-question background.
        if (answerEntity.getDialog_info().getDialogType() == 2) {
            dialog.findViewById(R.id.iv_error_bg_2).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.iv_error_icon).setVisibility(View.VISIBLE);

            dialog.findViewById(R.id.iv_paird_end).setVisibility(View.GONE);

            tv_next_music.setVisibility(View.GONE);
            next_reward_num.setVisibility(View.GONE);
            dialog.findViewById(R.id.layout_paird_prompt).setVisibility(View.GONE);
            ib_watch_ad.setBackgroundResource(R.drawable.next_question);
        }

        if (!TextUtils.isEmpty(answerEntity.getDialog_info().getStrMessageInfo())) {
            next_reward_num.setText(Html.fromHtml(answerEntity.getDialog_info().getStrMessageInfo()));
        }

        // Runs after the type 2 block and overrides its prompt setting. ad_frequency 1 hides the
        // watch-ad button and leaves the prompt invisible while still taking space. Otherwise the
        // button shows and the prompt follows the dialog type.
        if (answerEntity.getAd_frequency() == 1) {
            ib_watch_ad.setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.layout_paird_prompt).setVisibility(View.INVISIBLE);
        } else {
            if (answerEntity.getDialog_info().getDialogType() == 2) {
                dialog.findViewById(R.id.layout_paird_prompt).setVisibility(View.GONE);
            } else {
                dialog.findViewById(R.id.layout_paird_prompt).setVisibility(View.VISIBLE);
            }

            ib_watch_ad.setVisibility(View.VISIBLE);
        }

        // getPBtnsInfo() must be non-null; an empty descs keeps the layout's own label.
        if (!TextUtils.isEmpty(answerEntity.getDialog_info().getPBtnsInfo().getDescs())) {
            tv_next_music.setText(answerEntity.getDialog_info().getPBtnsInfo().getDescs());
        }


        // Builds the reward label with a leading space. The reward type zeroes one of the two
        // amounts: a cash reward of 0.3 reads " 0.30元", and a coin reward of 12.7 reads " 12金币"
        // because the int cast drops the fraction. A cash reward of 0 falls into the coin branch
        // and reads " 0金币".
        String rewardTextFinal;
        int rewards = (int) answerEntity.getReward();
        double cashRewards = answerEntity.getReward();
        String df = String.format("%.2f", cashRewards);
        String score_befor_text = " ";
        if ("cash".equals(answerEntity.getDialog_info().getReward_type())) {
            rewards = 0;
        } else {
            cashRewards = 0;
        }

        if (cashRewards == 0) {
            score_befor_text += rewards + "金币";
        } else if (rewards == 0) {
            score_befor_text += df + "元";
        } else {
            score_befor_text += rewards + "金币=" + df + "元现金";
        }
        rewardTextFinal = score_befor_text;
        TextView tv_reward = dialog.findViewById(R.id.tv_reward);
        tv_reward.setText(rewardTextFinal);
        // Effectively final copy so that the ad callback can pass the label to onContinueWithText.
        final String rewardText = rewardTextFinal;

        // continuous_win is the streak as text, and a non-numeric value makes parseInt throw out
        // of this method before the screen is shown. Streaks of 1 to 4 use share 1.00, 5 to 14 use
        // 0.91, 15 to 29 use 0.83, 30 to 49 use 0.75, and 50 or more use 0.67. A zero or negative
        // streak leaves the subsidy views untouched.
        String continuous_win = answerEntity.getContinuous_win();
        if (continuous_win != null) {
            int i = Integer.parseInt(continuous_win);
            if (i > 0) {
                TextView tv_paird_subsidy = dialog.findViewById(R.id.tv_paird_subsidy);
                TextView liandui_num = dialog.findViewById(R.id.liandui_num);
                String reward_type = answerEntity.getDialog_info().getReward_type();
                String unit = "金币";
                if ("cash".equals(reward_type)) {
                    unit = "元";
                }
                if (i >= 5 && i < 15) {
                    applySubsidyTextVariant(tv_paird_subsidy, liandui_num, i, context, answerEntity.getReward(), 0.91, unit, reward_type);
                } else if (i >= 15 && i < 30) {
                    applySubsidyTextVariant(tv_paird_subsidy, liandui_num, i, context, answerEntity.getReward(), 0.83, unit, reward_type);
                } else if (i >= 30 && i < 50) {
                    applySubsidyTextVariant(tv_paird_subsidy, liandui_num, i, context, answerEntity.getReward(), 0.75, unit, reward_type);
                } else if (i >= 50) {
                    applySubsidyTextVariant(tv_paird_subsidy, liandui_num, i, context, answerEntity.getReward(), 0.67, unit, reward_type);
                } else {
                    applySubsidyTextVariant(tv_paird_subsidy, liandui_num, i, context, answerEntity.getReward(), 1.00, unit, reward_type);
                }
            }
        }


        // Stops the rotation and reports how long the screen was open, with type "error".
        dialog.setOnDismissListener(dialogInterface -> {
            if (error_bg[0] != null) {
                error_bg[0].clearAnimation();
            }
            long time = System.currentTimeMillis() - dialogShowTime;
            Map<String, String> params = new HashMap<>();
            params.put("duration", String.valueOf(time));
            params.put("type", "error");
            EventReporter.report("u_stay_time", params);
        });

        // Move-on path, ignored while rewardClickLock is above zero. With force_video 1 a forced
        // video runs without the plain toast; otherwise callback.onClose is called.
        tv_next_music.setOnClickListener(v -> {
            if (rewardClickLock > 0) {
                return;
            }
            dialog.dismiss();
            if (answerEntity.getDialog_info().getForce_video() == 1) {
                requestForceVideoReward(answerEntity, false, callback);
            } else {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });

        // Not guarded by rewardClickLock. For type 2 it behaves like the next button but reports
        // its own event. Otherwise it reports the ad click with the answer time and plays a
        // rewarded video from the reward slot, where a load error ends in onClose.
        ib_watch_ad.setOnClickListener(v -> {
            dialog.dismiss();
            if (answerEntity.getDialog_info().getDialogType() == 2) {
                EventReporter.report("b_click_error_next", null);
                if (answerEntity.getDialog_info().getForce_video() == 1) {
                    requestForceVideoReward(answerEntity, false, callback);
                } else {
                    if (callback != null) {
                        callback.onClose();
                    }
                }
            } else {
                EventReporter.report("b_click_ad_error", null);
                ActivationHelper.reportAdError(answerEntity.getGame_level(), answerEntity.getQuestion_id(), answerEntity.getMusic_id(), answerTime);

                UnionAdManager.getInstance().loadRewardVideo(new UnionAdManager.RewardCallback() {
                    @Override
                    public void onError(String tag) {
                        if (callback != null) {
                            callback.onClose();
                        }
                    }

                    @Override
                    public void onLoaded(String cpm) {

                    }

                    @Override
                    public void onShow(String tag) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("videoType", "error_dialog");
                        EventReporter.report("b_show_video", params);
                    }

                    @Override
                    public void onVideoComplete(String tag) {

                    }

                    @Override
                    public void onClose(String tag, boolean hasReward) {
                        Logger.debug("DialogHelper", "showAnswerErrorDialog onReward");
                        // A skipped video shows a failure toast and closes; a rewarded one hands
                        // the reward label to onContinueWithText.
                        if (!hasReward) {
                            ToastUtils.show(BaseApplication.getContext(), "跳过视频,获取奖励失败", Toast.LENGTH_LONG);
                            if (callback != null) {
                                callback.onClose();
                            }
                        } else {
                            if (callback != null) {
                                callback.onContinueWithText(rewardText);
                            }
                        }

                    }
                }, UnionAdManager.getRewardSlotId(), null);

            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * Full-screen right-answer screen with the reward, the level progress and the streak subsidy;
     * context must be an Activity. The double-reward button plays a rewarded video that ends in
     * onAdFinished plus a reward report. The get-reward button ends in onContinue or a forced
     * video. Both dismiss first, and the dismiss listener resets rewardClickLock and reports the
     * stay time.
     */
    private static void showAnswerRightDialog(Context context, AnswerEntity answerEntity, AnswerCallback callback) {
        Logger.debug("dev_tag", "showAnswerRightDialog  ConfigFromServer.reward_toast_flag  " + RemoteConfig.rewardToastFlag);
        long dialogShowTime = System.currentTimeMillis();
        // Same amount rules as the error screen, but prefixed with + and without the leading
        // space, e.g. a coin reward of 50 reads "+50金币" and a cash reward of 0.3 reads "+0.30元".
        String rewardTextFinal;
        int rewards = (int) answerEntity.getReward();
        double cashRewards = answerEntity.getReward();
        String df = String.format("%.2f", cashRewards);
        String score_text = "";
        if ("cash".equals(answerEntity.getDialog_info().getReward_type())) {
            rewards = 0;
        } else {
            cashRewards = 0;
        }
        if (cashRewards == 0) {
            score_text += "+" + rewards + "金币";
        } else if (rewards == 0) {
            score_text += "+" + df + "元";
        } else {
            score_text += "+" + rewards + "金币=" + df + "元现金";
        }
        rewardTextFinal = score_text;
        EventReporter.report("b_success_dialog_show", null);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_right_layout);
        Window window = dialog.getWindow();
        //去除对话框边框
        window.setBackgroundDrawable(new BitmapDrawable());

        //显示全屏
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参值

        //状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        p.height = d.getHeight();   //高度设置为屏幕
        p.width = d.getWidth();    //宽度设置为屏幕

        dialog.getWindow().setAttributes(p);     //设置生效
        TitleView title_status = dialog.findViewById(R.id.title_view);
        ImageView light = dialog.findViewById(R.id.light);
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            light.startAnimation(operatingAnim);
        } else {
            light.setAnimation(operatingAnim);
            light.startAnimation(operatingAnim);
        }

        title_status.hideRedViews();
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // 获得window窗口的属性
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 背景的透明度，0为透明，1为全黑
        lp.dimAmount = 0.80f;
        // 设置生效
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        RelativeLayout lay_levle = dialog.findViewById(R.id.lay_levle);


        // The level row shows only when level info exists and has a non-empty description;
        // otherwise it is made invisible but keeps its space.
        if (answerEntity.getLevel_info() != null) {
            if (!TextUtils.isEmpty(answerEntity.getLevel_info().getLevel_desc())) {
                lay_levle.setVisibility(View.VISIBLE);
                TextView pro_schedule = dialog.findViewById(R.id.pro_schedule);
                TextView desc = dialog.findViewById(R.id.desc);
                ProgressBar lv = dialog.findViewById(R.id.lv_progress);

                lv.setMax(100);
                // The bar takes the integer part of current_advance while the label shows the raw
                // value, e.g. 37.5 sets the bar to 37 and the text to "37.5%".
                Double current_advance = new Double(answerEntity.getLevel_info().getCurrent_advance());

                int sj_lv_progress = current_advance.intValue();
                lv.setProgress(sj_lv_progress);
                pro_schedule.setText(answerEntity.getLevel_info().getCurrent_advance() + "%");
                desc.setText(HtmlFormatter.format(answerEntity.getLevel_info().getLevel_desc(), new HtmlTagHandler()));
                Display display = m.getDefaultDisplay();
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) pro_schedule.getLayoutParams();
                // Places the percentage label near the end of the bar's fill, using integer math
                // first: width * progress / 100, minus a tenth of the width, then a per-band
                // offset. Example on a 1080-pixel display at 50%: 540 - 108 = 432, and the 40 to
                // 59 band subtracts 30, giving 402.
                double leftMargin = display.getWidth() * sj_lv_progress / 100 - (int) (display.getWidth() * 0.1);


                // 根据进度调整百分比文字的左边距
                if (sj_lv_progress < 40) {
                    leftMargin = leftMargin + 20;
                } else if (sj_lv_progress >= 40 && sj_lv_progress < 60) {
                    leftMargin = leftMargin - 30;
                } else if (sj_lv_progress >= 60 && sj_lv_progress < 70) {
                    leftMargin = leftMargin - 50;
                } else if (sj_lv_progress >= 70 && sj_lv_progress < 80) {
                    leftMargin = leftMargin - 70;
                } else if (sj_lv_progress >= 80 && sj_lv_progress < 90) {
                    leftMargin = leftMargin - 90;
                } else if (sj_lv_progress >= 90 && sj_lv_progress < 95) {
                    leftMargin = leftMargin - 100;
                } else {
                    // Progress of 95 and above pins the label as if the bar stood at 94%. On a
                    // 1080-pixel display that gives 1015 - 108 - 100 = 807.
                    leftMargin = display.getWidth() * 94 / 100 - (int) (display.getWidth() * 0.1);
                    leftMargin = leftMargin - 100;
                }

                relativeParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.lv_progress);
                relativeParams.leftMargin = (int) leftMargin;
                pro_schedule.setLayoutParams(relativeParams);


            } else {
                lay_levle.setVisibility(View.INVISIBLE);
            }
        } else {
            lay_levle.setVisibility(View.INVISIBLE);
        }


        TextView tv_tips = dialog.findViewById(R.id.tv_tips);
        // strTitleInfo is rendered through HtmlFormatter with the custom tag handler; an empty
        // value hides the tips row completely.
        if (!TextUtils.isEmpty(answerEntity.getDialog_info().getStrTitleInfo())) {
            tv_tips.setText(HtmlFormatter.format(answerEntity.getDialog_info().getStrTitleInfo(), new HtmlTagHandler()));

            tv_tips.setVisibility(View.VISIBLE);
        } else {
            tv_tips.setVisibility(View.GONE);
        }

        TextView tv_reward = dialog.findViewById(R.id.tv_reward);
        tv_reward.setText(rewardTextFinal);

        TextView tv_answer_right_btn = dialog.findViewById(R.id.tv_answer_right_btn);
        // ad_frequency 1 hides the double-reward button but keeps its space.
        if (answerEntity.getAd_frequency() == 1) {
            tv_answer_right_btn.setVisibility(View.INVISIBLE);
        } else {
            tv_answer_right_btn.setVisibility(View.VISIBLE);
        }
        TextView tv_get_reward = dialog.findViewById(R.id.tv_get_reward);

        if (!TextUtils.isEmpty(answerEntity.getDialog_info().getPBtnsInfo().getDescs())) {
            tv_get_reward.setText(answerEntity.getDialog_info().getPBtnsInfo().getDescs());
        }


        // Same streak bands as the error screen, but through applySubsidyText, whose second line
        // uses paird_reward2.
        String continuous_win = answerEntity.getContinuous_win();
        Logger.info(">>>>d>>continuous_win" + continuous_win);
        if (continuous_win != null) {
            int i = Integer.parseInt(continuous_win);
            if (i > 0) {
                TextView tv_paird_subsidy = dialog.findViewById(R.id.tv_paird_subsidy);
                TextView liandui_num = dialog.findViewById(R.id.liandui_num);
                String reward_type = answerEntity.getDialog_info().getReward_type();
                String unit = "金币";
                if ("cash".equals(reward_type)) {
                    unit = "元";
                }
                if (i >= 5 && i < 15) {
                    applySubsidyText(tv_paird_subsidy, liandui_num, i, context, answerEntity.getReward(), 0.91, unit, reward_type);
                } else if (i >= 15 && i < 30) {
                    applySubsidyText(tv_paird_subsidy, liandui_num, i, context, answerEntity.getReward(), 0.83, unit, reward_type);
                } else if (i >= 30 && i < 50) {
                    applySubsidyText(tv_paird_subsidy, liandui_num, i, context, answerEntity.getReward(), 0.75, unit, reward_type);
                } else if (i >= 50) {
                    applySubsidyText(tv_paird_subsidy, liandui_num, i, context, answerEntity.getReward(), 0.67, unit, reward_type);
                } else {
                    applySubsidyText(tv_paird_subsidy, liandui_num, i, context, answerEntity.getReward(), 1.00, unit, reward_type);
                }
            }
        }


        // Cancels the static countDownTimer if one is set, stops the light rotation, clears
        // rewardClickLock and reports the stay time with type "success".
        dialog.setOnDismissListener(dialogInterface -> {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (light != null) {
                light.clearAnimation();
            }
            long time = System.currentTimeMillis() - dialogShowTime;
            rewardClickLock = 0;
            Map<String, String> params = new HashMap<>();
            params.put("duration", String.valueOf(time));
            params.put("type", "success");
            EventReporter.report("u_stay_time", params);
        });
        // Double-reward path: dismisses, shows the doubling toast, then plays a rewarded video
        // from the reward slot. A load error or a skipped video ends in onClose.
        tv_answer_right_btn.setOnClickListener(v -> {
            dialog.dismiss();
            Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
            EventReporter.report("b_click_ad_reward", null);
            UnionAdManager.getInstance().loadRewardVideo(new UnionAdManager.RewardCallback() {

                @Override
                public void onError(String tag) {
                    if (callback != null) {
                        callback.onClose();
                    }
                }

                @Override
                public void onShow(String tag) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("dialogType", "oldDialog");
                    params.put("videoType", "double_reward_dialog");
                    EventReporter.report("b_show_video", params);
                }

                @Override
                public void onLoaded(String cpm) {

                }

                @Override
                public void onVideoComplete(String tag) {

                }

                @Override
                public void onClose(String tag, boolean hasReward) {
                    if (!hasReward) {
                        ToastUtils.show(BaseApplication.getContext(), "跳过视频,获取翻倍奖励失败", Toast.LENGTH_LONG);
                        if (callback != null) {
                            callback.onClose();
                        }
                    } else {
                        // Rewarded: onAdFinished runs before the reward report, which needs
                        // non-null ad reward info.
                        if (callback != null) {
                            callback.onAdFinished();
                        }
                        TaskApi.reportAdReward(answerEntity.getAd_reward_info().getAd_type(), answerEntity.getAd_reward_info().getTask_order_num(),
                                answerEntity.getAd_reward_info().getTask_level(), answerEntity.getAd_reward_info().getQuestion_id(), null);

                    }
                }
            }, UnionAdManager.getRewardSlotId(), null);
        });
        // Plain claim, ignored while rewardClickLock is above zero. force_video 1 runs the forced
        // video with the toast allowed; otherwise onContinue is called.
        tv_get_reward.setOnClickListener(v -> {
            if (rewardClickLock > 0) {
                return;
            }
            dialog.dismiss();
            if (answerEntity.getDialog_info().getForce_video() == 1) {
                requestForceVideoReward(answerEntity, true, callback);
            } else {
                if (callback != null) {
                    callback.onContinue();
                }
            }
        });
        dialog.show();
    }

    /**
     * Splits reward into the part shown as subsidy (reward * subsidyShare) and the remainder. Coins are
     * formatted with "#0" and cash with "#0.000". Example: a coin reward of 100 at subsidyShare 0.83
     * gives "83金币" on the first line and "17金币" on the second. Streaks under 5 hide the second
     * line. A null rewardTypeChosen counts as coins.
     */
    public static void applySubsidyText(TextView tv_paird_subsidy, TextView liandui_num, int streak, Context context, float reward, double subsidyShare, String unit, String rewardTypeChosen) {
        // Coins print as whole numbers and cash with three decimals, e.g. a cash reward of 0.5 at
        // share 0.75 gives 0.375元 and 0.125元.
        DecimalFormat rewardFormat = new DecimalFormat("#0");
        if ("cash".equals(rewardTypeChosen)) {
            rewardFormat = new DecimalFormat("#0.000");
        }
        Logger.debug("DialogHelper", ">>setNums reward " + reward + " subsidy " + subsidyShare);
        // The formatted amount fills the resource's placeholder, and the same text is passed to
        // SpanUtils so that this substring gets the 18sp #FFD11A style.
        String str = String.format(context.getResources().getString(R.string.paird_reward), rewardFormat.format(reward * subsidyShare) + unit);
        // The remainder is the reward minus the subsidy part, so the two unrounded parts add up to
        // the reward; each is then rounded on its own by the format.
        String str2 = String.format(context.getResources().getString(R.string.paird_reward2), rewardFormat.format(reward - reward * subsidyShare) + unit);
        Logger.debug("DialogHelper", ">>setNums  df.format(reward * subsidyShare) + str " + rewardFormat.format(reward * subsidyShare) + unit + " df.format(reward - reward * subsidyShare) + str " + rewardFormat.format(reward - reward * subsidyShare) + unit);
        List<SpanUtils.SpanItem> spanItems = new ArrayList<>();
        spanItems.add(new SpanUtils.SpanItem(rewardFormat.format(reward * subsidyShare) + unit, DensityUtils.sp2px(context, 18), Color.parseColor("#FFD11A"), true));
        SpannableString spannableString = SpanUtils.build(context, str, spanItems);
        tv_paird_subsidy.setText(spannableString);

        List<SpanUtils.SpanItem> spanItems2 = new ArrayList<>();
        spanItems2.add(new SpanUtils.SpanItem(rewardFormat.format(reward - reward * subsidyShare) + unit, DensityUtils.sp2px(context, 18), Color.parseColor("#FFD11A"), true));
        SpannableString spannableString2 = SpanUtils.build(context, str2, spanItems2);
        // Both texts are built for every streak, but the remainder line is shown only from a
        // streak of 5 upward.
        if (streak < 5) {
            liandui_num.setVisibility(View.GONE);
        } else {
            liandui_num.setVisibility(View.VISIBLE);
            liandui_num.setText(spannableString2);
        }
    }

    /**
     * Same split, formatting and visibility rules as applySubsidyText, used by the wrong-answer
     * screen. The only difference is that the remainder line is formatted from paird_reward3
     * instead of paird_reward2. Example: a coin reward of 40 at share 0.91 gives 36金币 (36.4
     * rounded) and 4金币 (3.6 rounded).
     */
    public static void applySubsidyTextVariant(TextView tv_paird_subsidy, TextView liandui_num, int streak, Context context, float reward, double subsidyShare, String unit, String rewardTypeChosen) {
        DecimalFormat rewardFormat = new DecimalFormat("#0");

        if ("cash".equals(rewardTypeChosen)) {
            rewardFormat = new DecimalFormat("#0.000");
        }
        Logger.debug("DialogHelper", ">>setNums reward " + reward + " subsidy " + subsidyShare);
        String str = String.format(context.getResources().getString(R.string.paird_reward), rewardFormat.format(reward * subsidyShare) + unit);
        String str2 = String.format(context.getResources().getString(R.string.paird_reward3), rewardFormat.format(reward - reward * subsidyShare) + unit);
        Logger.debug("DialogHelper", ">>setNums  df.format(reward * subsidyShare) + str " + rewardFormat.format(reward * subsidyShare) + unit + " df.format(reward - reward * subsidyShare) + str " + rewardFormat.format(reward - reward * subsidyShare) + unit);
        List<SpanUtils.SpanItem> spanItems = new ArrayList<>();
        spanItems.add(new SpanUtils.SpanItem(rewardFormat.format(reward * subsidyShare) + unit, DensityUtils.sp2px(context, 18), Color.parseColor("#FFD11A"), true));
        SpannableString spannableString = SpanUtils.build(context, str, spanItems);
        tv_paird_subsidy.setText(spannableString);

        List<SpanUtils.SpanItem> spanItems2 = new ArrayList<>();
        spanItems2.add(new SpanUtils.SpanItem(rewardFormat.format(reward - reward * subsidyShare) + unit, DensityUtils.sp2px(context, 18), Color.parseColor("#FFD11A"), true));
        SpannableString spannableString2 = SpanUtils.build(context, str2, spanItems2);
        if (streak < 5) {
            liandui_num.setVisibility(View.GONE);
        } else {
            liandui_num.setVisibility(View.VISIBLE);
            liandui_num.setText(spannableString2);
        }
    }

    /**
     * 任务弹框逻辑
     *
     * @param context
     */
    public static void showTaskRewardDialog(Context context, AnswerEntity answerEntity, String type) {
        // Reports the show event, including the ad type when ad reward info exists. From the
        // amount calculation onward, answerEntity must be non-null.
        Logger.debug("dev_tag", "showTaskRewardDialog  answerEntity " + answerEntity);
        if (answerEntity != null && answerEntity.getAd_reward_info() != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ad_type", answerEntity.getAd_reward_info().getAd_type());
            EventReporter.report("b_show_task_dialog", params);
        } else {
            EventReporter.report("b_show_task_dialog", null);
        }
        // Same amount text rules as the right-answer screen, e.g. a coin task reward of 200 shows
        // "+200金币".
        int rewards = (int) answerEntity.getReward();
        double cashRewards = answerEntity.getReward();
        String df = String.format("%.2f", cashRewards);
        String score_text = "";
        if ("cash".equals(answerEntity.getDialog_info().getReward_type())) {
            rewards = 0;
        } else {
            cashRewards = 0;
        }
        if (cashRewards == 0) {
            score_text += "+" + rewards + "金币";
        } else if (rewards == 0) {
            score_text += "+" + df + "元";
        } else {
            score_text += "+" + rewards + "金币=" + df + "元现金";
        }
        MusicPlayer.getMusicInstance().playRawResource(context, R.raw.right);

        // strMessageInfo is passed empty, so the secondary tips line stays hidden. onConfirm and
        // onClose both dismiss through the static rewardAdDialog, and onClose triggers the
        // forced-video handling only when force_video is 1.
        showRewardAdDialog(context, score_text, "", type, new TaskRewardCallback() {
            @Override
            public void onConfirm() {
                if (rewardAdDialog != null) {
                    rewardAdDialog.dismiss();
                }
                TaskRewardHandler.handleReward(answerEntity, type);
            }

            @Override
            public void onClose() {
                if (rewardAdDialog != null) {
                    rewardAdDialog.dismiss();
                }
                if (answerEntity != null && answerEntity.getDialog_info() != null) {
                    if (answerEntity.getDialog_info().getForce_video() == 1) {
                        TaskRewardHandler.handleForceVideo(answerEntity, type);
                    }
                }
            }
        });

    }

    /**
     * Full-screen prompt showing the combined balance, computed as in the wrong-answer screen;
     * context must be an Activity. The right button dismisses, reports the click and posts
     * MessageEvent(2, "key_my_page"); the left button only dismisses.
     */
    public static void showNewWithdrawGuide(Context context) {
        EventReporter.report("b_show_new_withdraw_guide", null);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.withdraw_guide_dialog);
        Window window = dialog.getWindow();
        //去除对话框边框
        window.setBackgroundDrawable(new BitmapDrawable());

        //显示全屏
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参值

        //状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        p.height = d.getHeight();   //高度设置为屏幕
        p.width = d.getWidth();    //宽度设置为屏幕

        dialog.getWindow().setAttributes(p);     //设置生效

        TextView right = dialog.findViewById(R.id.right);
        TextView content = dialog.findViewById(R.id.content);
        BigDecimal bigDecimal = new BigDecimal((((float) UserAccount.getInstance().getGoldCoinBalance() / 100000)));
        BigDecimal setScale = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        double cashBalance = setScale.doubleValue() + UserAccount.getInstance().getCashBalance();
        // get_reward_text_7 takes the balance as text with two decimals, and the same text is
        // highlighted at 16sp in #FC6958.
        String content_1 = String.format(content.getResources().getString(R.string.get_reward_text_7), String.format("%.2f", cashBalance));
        List<SpanUtils.SpanItem> spanItems = new ArrayList<>();
        spanItems.add(new SpanUtils.SpanItem(String.format("%.2f", cashBalance), DensityUtils.sp2px(context, 16), Color.parseColor("#FC6958"), true));
        SpannableString spannableString = SpanUtils.build(context, content_1, spanItems);
        content.setText(spannableString);
        dialog.findViewById(R.id.left).setOnClickListener(v -> {
            dialog.dismiss();
        });
        right.setOnClickListener(view -> {
            dialog.dismiss();
            EventReporter.report("b_withdraw_guide_click", null);
            EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
        });
        dialog.setOnDismissListener(dialogInterface -> {
        });
        dialog.show();
    }

    /**
     * Full-screen first-run guide; context must be an Activity. The guide text includes
     * RemoteConfig.firstTask, e.g. 3 gives 答对3道题即可提现. The caller's listener, if there is one, runs
     * when the dialog is dismissed.
     */
    public static void showNewUserGuide(Context context, DialogInterface.OnDismissListener onDismissListener) {
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        EventReporter.report("u_show_new_guid", null);
        dialog.setContentView(R.layout.guide_new_user_dialog2);
        Window window = dialog.getWindow();
        //去除对话框边框
        window.setBackgroundDrawable(new BitmapDrawable());

        //显示全屏
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参值

        //状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        p.height = d.getHeight();   //高度设置为屏幕
        p.width = d.getWidth();    //宽度设置为屏幕

        dialog.getWindow().setAttributes(p);     //设置生效

        TextView tv_task_guide = dialog.findViewById(R.id.tv_task_guide);
        tv_task_guide.setText("答对" + RemoteConfig.firstTask + "道题即可提现");

        TextView right = dialog.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            EventReporter.report("u_click_new_guid", null);
            dialog.dismiss();
        });
        dialog.setOnDismissListener(dialogInterface -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(dialogInterface);
            }
        });
        dialog.show();
        // Set after show() but still effective, so only the right button closes the guide.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Expects a JSON reply whose data object maps onto AnswerEntity, and shows its desc and title
     * in a centered short toast. Invalid JSON, a missing data object or missing dialog info all
     * end silently in the catch, as does the lack of a live top activity. It reports the same
     * event name as the other toast helpers.
     */
    public static void showAdVideoRewardToast(String message) {
        try {

            org.json.JSONObject jsonObject = new org.json.JSONObject(message);
            AnswerEntity answerEntity = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), AnswerEntity.class);

            if (answerEntity == null) {
                return;
            }

            if (ActivityStackManager.getInstance().getTopActivity() == null
                    || ActivityStackManager.getInstance().getTopActivity().isDestroyed()
                    || ActivityStackManager.getInstance().getTopActivity().isFinishing()) {
                return;
            }

            Toast toast = new Toast(BaseApplication.getContext());
            View toastView = LayoutInflater.from(ActivityStackManager.getInstance().getTopActivity()).inflate(R.layout.toast_ad_video_reward, null);
            TextView tv_desc = toastView.findViewById(R.id.tv_desc);
            tv_desc.setText(answerEntity.getDesc());
            TextView tv_reward_gold = toastView.findViewById(R.id.tv_reward_gold);
            tv_reward_gold.setText(answerEntity.getDialog_info().getStrTitleInfo());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);

            toast.show();
            EventReporter.report("click_daily_reward_dialog_video", new HashMap<>());
        } catch (Exception e) {

        }
    }


    /**
     * Short centered toast with 获得通关奖励 followed by message as given, e.g. message "0.5元" yields
     * 获得通关奖励0.5元. It does nothing without a live top activity.
     */
    public static void showPassLevelRewardToast(String message) {
        try {
            if (ActivityStackManager.getInstance().getTopActivity() == null
                    || ActivityStackManager.getInstance().getTopActivity().isDestroyed()
                    || ActivityStackManager.getInstance().getTopActivity().isFinishing()) {
                return;
            }

            Toast toast = new Toast(BaseApplication.getContext());
            View toastView = LayoutInflater.from(ActivityStackManager.getInstance().getTopActivity()).inflate(R.layout.toast_ad_video_reward, null);
            TextView tv_reward_gold = toastView.findViewById(R.id.tv_reward_gold);
            tv_reward_gold.setText("获得通关奖励" + message);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);

            toast.show();
            EventReporter.report("click_daily_reward_dialog_video", new HashMap<>());
        } catch (Exception e) {

        }
    }


    /**
     * 权限申请弹窗
     */
    public static Dialog createPermissionDialog(Context context) {
        // null content keeps the layout's default permission text.
        return createPermissionNeverAskDialog(context, null);
    }

    /**
     * Builds the dialog but does not show it; the caller shows it. Back presses are ignored. OK
     * opens the app settings through PermissionHelper before dismissing, and close only dismisses.
     */
    public static Dialog createPermissionNeverAskDialog(Context context, String content) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_permission_never_ask);
        dialog.setCancelable(false);
        TextView tv_permisstion_content = dialog.findViewById(R.id.tv_permisstion_content);
        TextView btn_close = dialog.findViewById(R.id.btn_close);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(content)) {
            tv_permisstion_content.setText(content);
        }
        btn_ok.setOnClickListener(v -> {
            PermissionHelper.openAppSettings(context);
            dialog.dismiss();
        });
        btn_close.setOnClickListener(v -> dialog.dismiss());

        return dialog;
    }

    /**
     * Called when the cancel button of the info-protection dialog is tapped.
     */
    public interface CancelCallback {
        void onCancel();
    }

    /**
     * Builds the consent dialog without showing it. OK reports and dismisses, while cancel reports
     * and calls the callback but leaves dismissing to the caller. The last description line ends
     * with tappable privacy and user agreement links, each opening WebViewActivity with a title
     * and the black-title flag.
     */
    public static Dialog createInfoProtectedDialog(Context context, CancelCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_open_info_protected_layout);
        TextView dialog_ok = dialog.findViewById(R.id.dialog_ok);
        dialog_ok.setOnClickListener(view -> {
            EventReporter.report("b_click_enter", EventParams.build(null, null, null, null, null));
            dialog.dismiss();
        });
        TextView dialog_cancel = dialog.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(view -> {
            EventReporter.report("b_click_cancel", EventParams.build(null, null, null, null, null));
            if (callback != null) {
                callback.onCancel();
            }
        });

        TextView description3 = dialog.findViewById(R.id.dialog_description3);
        SpannableString ss = new SpannableString(context.getResources().getString(R.string.info_protected_desc3));
        SpannableString andSpan = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString privateSpan = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        // Link drawn in #FC4721 with no underline; a click opens the privacy URL from AppConfig.
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Logger.debug("policy_tag", "close openPop");
                WebViewActivity.startWebViewActivity(context, AppConfig.getPrivacyUrl(), new WebViewActivity.IntentInitializer() {
                    @Override
                    public void initIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FC4721"));
                ds.setUnderlineText(false);
            }
        };
        // Exclusive at both edges, so text appended at either edge does not become
        // part of the link.
        privateSpan.setSpan(privacyClickSpan, 0, privateSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString userSpan = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        ClickableSpan userClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Logger.debug("policy_tag", "close openPop");
                WebViewActivity.startWebViewActivity(context, AppConfig.getUserAgreementUrl(), new WebViewActivity.IntentInitializer() {
                    @Override
                    public void initIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("key_title_color_black", true);
                    }
                });

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FC4721"));
                ds.setUnderlineText(false);
            }
        };
        // The order of the appends sets the sentence: description, privacy link, the joining word,
        // then the user link.
        userSpan.setSpan(userClickSpan, 0, userSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        description3.append(ss);
        description3.append(privateSpan);
        description3.append(andSpan);
        description3.append(userSpan);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links are drawn but
        // do not respond.
        description3.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * Left and right button taps of createLeftRightButtonDialog; the dialog is dismissed before
     * either callback runs.
     */
    public interface ButtonClickCallback {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * Builds and shows a two-button dialog and returns it. An empty content or description hides
     * that view, an icon id of 0 or -1 hides the icon, and a null dismiss listener is simply not
     * set.
     */
    public static Dialog createLeftRightButtonDialog(Context context, String content, String description, String leftButtonWording, String rightButtonWording,
                                                     int iconResId, DialogInterface.OnDismissListener onDismissListener, ButtonClickCallback clickCallback) {
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_left_and_right_btn);

        TextView contentTextView = dialog.findViewById(R.id.content_text);
        TextView leftButton = dialog.findViewById(R.id.btn_left);
        TextView rightButton = dialog.findViewById(R.id.btn_right);

        if (TextUtils.isEmpty(content)) {
            contentTextView.setVisibility(View.GONE);
        } else {
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(content);
        }
        leftButton.setText(leftButtonWording);
        rightButton.setText(rightButtonWording);

        TextView descTextView = dialog.findViewById(R.id.desc);
        if (TextUtils.isEmpty(description)) {
            descTextView.setVisibility(View.GONE);
        } else {
            descTextView.setVisibility(View.VISIBLE);
            descTextView.setText(description);
        }

        ImageView imageView = dialog.findViewById(R.id.icon);
        if (iconResId != -1 && iconResId != 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(iconResId);
        } else {
            imageView.setVisibility(View.GONE);
        }

        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }

        leftButton.setOnClickListener(view -> {
            dialog.dismiss();
            if (clickCallback != null) {
                clickCallback.onLeftClick();
            }
        });

        rightButton.setOnClickListener(view -> {
            dialog.dismiss();
            if (clickCallback != null) {
                clickCallback.onRightClick();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * 提现弹窗
     *
     * @param context
     */
    public static Dialog createWithdrawSuccessDialog(Context context, WithdrawSuccessEntity withdrawSuccessEntity) {

        // The report allows a null entity, but the text setup below reads it unconditionally, so
        // withdrawSuccessEntity must be non-null.
        if (withdrawSuccessEntity != null) {
            String money = withdrawSuccessEntity.getCash_num() + "";
            HashMap<String, String> params = new HashMap<>();
            params.put("money", money);
            EventReporter.report("u_show_withdraw_success_dialog", params);
        }
        // context must be an Activity for the full-screen sizing; the dialog is shown before it is
        // returned.
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_reward_cash);
        Window window = dialog.getWindow();
        //去除对话框边框
        window.setBackgroundDrawable(new BitmapDrawable());

        //显示全屏
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参值

        //状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        p.height = d.getHeight();   //高度设置为屏幕
        p.width = d.getWidth();    //宽度设置为屏幕

        dialog.getWindow().setAttributes(p);     //设置生效
        TextView right = dialog.findViewById(R.id.right);
        TextView content = dialog.findViewById(R.id.content);
        String content_1 = withdrawSuccessEntity.getTitle();
        List<SpanUtils.SpanItem> spanItems = new ArrayList<>();
        spanItems.add(new SpanUtils.SpanItem(withdrawSuccessEntity.getCash_num() + "", DensityUtils.sp2px(context, 20), Color.parseColor("#FC6958"), true));
        SpannableString spannableString = SpanUtils.build(context, content_1, spanItems);
        content.setText(spannableString);
        TextView content_2 = dialog.findViewById(R.id.content_2);

        String content_2_string = withdrawSuccessEntity.getContent();
        // Substring check on the text form of next_level. When the content contains it, that text
        // is highlighted at 20sp, e.g. next_level 30 inside 再答30题 highlights 30; otherwise the
        // content is shown plain.
        if (content_2_string.contains(withdrawSuccessEntity.getNext_level() + "")) {
            List<SpanUtils.SpanItem> spanItems2 = new ArrayList<>();
            spanItems2.add(new SpanUtils.SpanItem(withdrawSuccessEntity.getNext_level() + "", DensityUtils.sp2px(context, 20), Color.parseColor("#FC6958"), true));
            SpannableString spannableString2 = SpanUtils.build(context, content_2_string, spanItems2);
            content_2.setText(spannableString2);
        } else {
            content_2.setText(content_2_string);
        }


        dialog.findViewById(R.id.left).setOnClickListener(view -> {
            dialog.dismiss();
        });
        right.setOnClickListener(view -> {
            // A barrage event with the user's nickname, avatar and amount is posted only when
            // either scroll message flag is non-zero. Navigation to the answer page and dismissal
            // happen in every case.
            if (RemoteConfig.scrollMsgFlag != 0 || RemoteConfig.scrollMsgFlag2 != 0) {
                String nickName = UserAccount.getInstance().getNickName();
                String headImg = UserAccount.getInstance().getAvatarImage();
                EventBus.getDefault().post(new BarrageMessageEvent(1, nickName, headImg, withdrawSuccessEntity.getCash_num()));
            }

            TaskNavigator.navigate("key_answer_page");
            dialog.dismiss();
        });
        dialog.show();
        return dialog;
    }

    /**
     * Builds and shows the login dialog with an agreement checkbox that starts unchecked. Tapping
     * login always dismisses. Without the box checked it opens showWxLoginCheckDialog; with it
     * checked it sends a SendAuth request through WxApiHelper and shows a toast when the request
     * cannot be sent.
     */
    public static Dialog createWxLoginDialog(Context context) {
        EventReporter.report("login_dialog_show", null);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.wx_login_dialog);
        dialog.setOnDismissListener(dialogInterface -> {
        });
        // One-element array so that the click lambdas can flip the checked state.
        final boolean[] isChecked = {false};
        ImageView check_box = dialog.findViewById(R.id.check_box);
        check_box.setVisibility(View.VISIBLE);
        isChecked[0] = false;
        check_box.setOnClickListener(v -> {
            isChecked[0] = !isChecked[0];
            if (isChecked[0]) {
                check_box.setImageResource(R.drawable.login_check_select);
            } else {
                check_box.setImageResource(R.drawable.login_check_normal);
            }
        });

        TextView tv_desc = dialog.findViewById(R.id.tv_desc);
        // In review mode the description is invisible but keeps its space.
        if (RemoteConfig.reviewing == 1) {
            tv_desc.setVisibility(View.INVISIBLE);
        } else {
            tv_desc.setVisibility(View.VISIBLE);
        }


        dialog.findViewById(R.id.ib_wx_login_btn).setOnClickListener(view -> {
            dialog.dismiss();
            if (!isChecked[0]) {
                showWxLoginCheckDialog(context);
            } else {
                EventReporter.report("login_dialog_wx_click", null);
                {
                    Logger.debug("WXTest", "dialog show");
                    // Marks the pending request as a login before sending it; req.state is "state"
                    // followed by the current time in milliseconds.
                    FileProviderAuthority.wxLoginRequest = "login_weChat";
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "state" + System.currentTimeMillis();
                    WxApiHelper wxApiHelper = new WxApiHelper(context);
                    boolean isSend = wxApiHelper.getApi().sendReq(req);
                    if (!isSend) {
                        Toast.makeText(context, "打开微信失败，请检查微信是否安装！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        setUserAgreementText(context, dialog.findViewById(R.id.tv_user_rules));

        // A freshly built dialog is not showing, so this condition holds and the dialog is always
        // shown.
        if (!dialog.isShowing() || !UserAccount.getInstance().isLoggedIn()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Second dialog, shown when login is tapped without accepting the terms. Its title gets the
     * same privacy and user links. Cancel dismisses and rebuilds the login dialog. OK posts
     * BoxGuideMessage(2), dismisses and sends the same login request as a checked login would.
     */
    private static void showWxLoginCheckDialog(Context context) {

        EventReporter.report("login_dialog_check_show", null);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.wx_login_check_dialog);
        TextView tv_title = dialog.findViewById(R.id.tv_title);


        SpannableString andSpan = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString privateSpan = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Logger.debug("policy_tag", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppConfig.getPrivacyUrl(), new X5WebViewActivity.IntentInitializer() {
                    @Override
                    public void initIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FC6958"));
                ds.setUnderlineText(false);
            }
        };
        privateSpan.setSpan(privacyClickSpan, 0, privateSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString userSpan = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        ClickableSpan userClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Logger.debug("policy_tag", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppConfig.getUserAgreementUrl(),
                        new X5WebViewActivity.IntentInitializer() {
                            @Override
                            public void initIntent(Intent intent) {
                                intent.putExtra("from", "p_user");
                                intent.putExtra("title", "用户协议");
                                intent.putExtra("key_title_color_black", true);
                            }
                        });

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // #ffFC6958 is the same opaque color as #FC6958, with the alpha written out.
                ds.setColor(Color.parseColor("#ffFC6958"));
                ds.setUnderlineText(false);
            }
        };
        userSpan.setSpan(userClickSpan, 0, userSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_title.append(privateSpan);

        tv_title.append(andSpan);
        tv_title.append(userSpan);
        tv_title.setMovementMethod(LinkMovementMethod.getInstance());
        // Returning true consumes long presses on the link text, so they trigger no further
        // long-click handling.
        tv_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        dialog.findViewById(R.id.lay_cancel).setOnClickListener(view -> {
            dialog.dismiss();
            createWxLoginDialog(context);
        });
        dialog.findViewById(R.id.lay_ok).setOnClickListener(view -> {
            EventBus.getDefault().post(new BoxGuideMessage(2));
            dialog.dismiss();
            Logger.debug("WXTest", "dialog show");
            {
                FileProviderAuthority.wxLoginRequest = "login_weChat";
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "state" + System.currentTimeMillis();
                WxApiHelper wxApiHelper = new WxApiHelper(context);
                boolean isSend = wxApiHelper.getApi().sendReq(req);
                if (!isSend) {
                    Toast.makeText(context, "打开微信失败，请检查微信是否安装！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();

    }


    /**
     * Appends the login notice, the privacy link, the joining word and the user link to textView,
     * so calling it twice on one view repeats the text. The links open X5WebViewActivity with a
     * title and the black-title flag.
     */
    private static void setUserAgreementText(Context context, TextView textView) {
        SpannableString ss = new SpannableString(context.getResources().getString(R.string.login_protected_desc));
        SpannableString andSpan = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString privateSpan = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Logger.debug("policy_tag", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppConfig.getPrivacyUrl(), new X5WebViewActivity.IntentInitializer() {
                    @Override
                    public void initIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FC6958"));
                ds.setUnderlineText(false);
            }
        };
        privateSpan.setSpan(privacyClickSpan, 0, privateSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString userSpan = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        ClickableSpan userClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Logger.debug("policy_tag", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppConfig.getUserAgreementUrl(),
                        new X5WebViewActivity.IntentInitializer() {
                            @Override
                            public void initIntent(Intent intent) {
                                intent.putExtra("from", "p_user");
                                intent.putExtra("title", "用户协议");
                                intent.putExtra("key_title_color_black", true);
                            }
                        });

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ffFC6958"));
                ds.setUnderlineText(false);
            }
        };
        userSpan.setSpan(userClickSpan, 0, userSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(ss);
        textView.append(privateSpan);
        textView.append(andSpan);
        textView.append(userSpan);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * 拉新提现3的弹窗
     *
     * @param context
     */
    public static Dialog createWithdraw3SuccessDialog(Context context, String withdrawAmount, String triggerLevelCount, DialogInterface.OnDismissListener listener) {
        // Builds, without showing, a full-screen notice with the cash amount and the remaining
        // question count highlighted; context must be an Activity. Example: amount "0.3" and count
        // "5" give 获取现金奖励 0.3 元 and the tips text followed by 5 道题. It reports the same event name
        // as createWithdraw2SuccessDialog. Both close controls only dismiss, and listener runs on
        // dismissal.
        EventReporter.report("b_go_draw_dialog2", new HashMap<>());
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw3_success);
        Window window = dialog.getWindow();
        //去除对话框边框
        window.setBackgroundDrawable(new BitmapDrawable());

        //显示全屏
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参值

        //状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        p.height = d.getHeight();   //高度设置为屏幕
        p.width = d.getWidth();    //宽度设置为屏幕
        dialog.getWindow().setAttributes(p);     //设置生效

        TextView withdraw_money_title1 = dialog.findViewById(R.id.withdraw_money_title1);
        TextView withdraw_money_title2 = dialog.findViewById(R.id.withdraw_money_title2);

        withdraw_money_title1.setText(SpanUtils.highlight("获取现金奖励 " + withdrawAmount + " 元", "#FC6958"));
        withdraw_money_title2.setText(SpanUtils.highlight(context.getResources().getString(R.string.paly_game_next_tips) + " " + triggerLevelCount + " 道题", "#FC6958"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(listener);
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.left).setOnClickListener(view -> {
            dialog.dismiss();
        });

        return dialog;
    }

    /**
     * 拉新提现2的弹窗
     *
     * @param context
     */
    public static Dialog createWithdraw2SuccessDialog(Context context, String withdrawAmount, String triggerLevelCount, DialogInterface.OnDismissListener listener) {
        // Like the third-step dialog, with two differences. The first line comes from the
        // reward_cash format with the amount highlighted at 23sp, falling back to plain text if
        // span building fails. The cancel control also posts MessageEvent(2, "key_answer_page")
        // after dismissing.
        EventReporter.report("b_go_draw_dialog2", new HashMap<>());
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw2_success);
        Window window = dialog.getWindow();
        //去除对话框边框
        window.setBackgroundDrawable(new BitmapDrawable());

        //显示全屏
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参值

        //状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        p.height = d.getHeight();   //高度设置为屏幕
        p.width = d.getWidth();    //宽度设置为屏幕
        dialog.getWindow().setAttributes(p);     //设置生效

        TextView withdraw_money_title1 = dialog.findViewById(R.id.withdraw_money_title1);
        TextView withdraw_money_title2 = dialog.findViewById(R.id.withdraw_money_title2);

        String content_1 = String.format(context.getResources().getString(R.string.reward_cash), withdrawAmount);
        try {
            List<SpanUtils.SpanItem> spanItems = new ArrayList<>();
            spanItems.add(new SpanUtils.SpanItem(withdrawAmount, DensityUtils.sp2px(context, 23), Color.parseColor("#FC6958"), true));
            SpannableString spannableString = SpanUtils.build(context, content_1, spanItems);
            withdraw_money_title1.setText(spannableString);
        } catch (Exception e) {
            withdraw_money_title1.setText(content_1);
        }

        withdraw_money_title2.setText(SpanUtils.highlight(context.getResources().getString(R.string.paly_game_next_tips) + " " + triggerLevelCount + " 道题", "#FC6958"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(listener);
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> {
            dialog.dismiss();
            EventBus.getDefault().post(new MessageEvent(2, "key_answer_page"));
        });
        dialog.findViewById(R.id.left).setOnClickListener(view -> {
            dialog.dismiss();
        });

        return dialog;
    }

    /**
     * 拉新提现1的弹窗
     *
     * @param context
     */
    public static Dialog createWithdraw1SuccessDialog(Context context, String triggerGameLevel, String withdrawAmount, int answerLevelId, DialogInterface.OnDismissListener listener) {
        // Builds, without showing, the first-step withdrawal prompt; context must be an Activity.
        // The title is the tips text, then the amount in red_btn_color, then 元. The amount span
        // carries its own trailing space, so the amount and the unit end up two spaces apart.
        EventReporter.report("b_go_draw_dialog1", new HashMap<>());
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw1_success);
        Window window = dialog.getWindow();
        //去除对话框边框
        window.setBackgroundDrawable(new BitmapDrawable());

        //显示全屏
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参值

        //状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        p.height = d.getHeight();   //高度设置为屏幕
        p.width = d.getWidth();    //宽度设置为屏幕

        dialog.getWindow().setAttributes(p);     //设置生效

        TextView withdraw_money_title = dialog.findViewById(R.id.withdraw_money_title);
        SpannableString tipsSpan = new SpannableString(context.getResources().getString(R.string.with_draw_tips) + " ");
        SpannableString amountSpan = new SpannableString(withdrawAmount + " ");
        SpannableString unitSpan = new SpannableString(" 元");

        amountSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_btn_color)), 0, amountSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的颜色
        withdraw_money_title.append(tipsSpan);
        withdraw_money_title.append(amountSpan);
        withdraw_money_title.append(unitSpan);
        dialog.setCanceledOnTouchOutside(false);
        // Confirm dismisses and reports the level before it checks the balance.
        dialog.findViewById(R.id.confirm).setOnClickListener(v -> {
            dialog.dismiss();
            HashMap<String, String> params = new HashMap<>();
            params.put("game_level", answerLevelId + "");
            EventReporter.report("b_go_draw_withdraw", params);

            // withdrawAmount must parse as a double, or the click throws. Examples: a cash balance
            // of 0.8 with amount "1" is too low; a balance of 2 with amount "0.5" is at most 1, so
            // the in-place withdraw starts; a balance of 10 with amount "5" opens the withdrawal
            // activity with the fee notice.
            if (UserAccount.getInstance().getCashBalance() < Double.parseDouble(withdrawAmount)) {
                Toast.makeText(BaseApplication.getContext(), "余额不足", Toast.LENGTH_SHORT).show();
            } else {
                if (Double.parseDouble(withdrawAmount) <= 1) {
                    // An empty triggerGameLevel falls back to the access way "activity_type".
                    String accessWay = StringUtils.isNotEmpty(triggerGameLevel) ? triggerGameLevel : "activity_type";
                    WithdrawHelper.startWithdraw(ActivityStackManager.getInstance().getTopActivity(), Double.parseDouble(withdrawAmount), accessWay);
                } else {
                    String bundleMsg = "温馨提示：按照国家相关规定，您的提现收入将被征收20%的手续费。";
                    WxWithdrawActivity.enterWithdrawActivity(ActivityStackManager.getInstance().getTopActivity(), withdrawAmount, bundleMsg);
                }
            }
        });
        dialog.setOnDismissListener(listener);
        // Cancel and left report the same cancel event with the level, then dismiss.
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("game_level", answerLevelId + "");
            EventReporter.report("b_go_draw_withdraw_cancel", params);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.left).setOnClickListener(view -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("game_level", answerLevelId + "");
            EventReporter.report("b_go_draw_withdraw_cancel", params);
            dialog.dismiss();
        });

        return dialog;
    }

    /**
     * Shows a full-screen reward dialog with a spinning glow, an optional feed ad and a countdown;
     * context must be an Activity. The reward button calls onConfirm without dismissing. Once the
     * countdown reaches zero, the label or the close icon dismisses and calls onClose. The dialog
     * cannot be cancelled, so apart from what the callback does, those are the only exits.
     */
    public static void showRewardAdDialog(Context context, String strTitleInfo, String strMessageInfo, String dialogType, TaskRewardCallback callback) {
        Logger.info("showRewardAdDialog strTitleInfo " + strMessageInfo);
        DialogHelper.context = context;

        HashMap<String, String> params = new HashMap<>();
        params.put("dialogType", dialogType);
        EventReporter.report("b_show_reward_dialog", params);

        // Countdown start value, kept in a one-element array so that the timer callback can
        // decrement it.
        final int[] count = {4};

        // Overwrites the static reference; callers such as showTaskRewardDialog dismiss through
        // it.
        rewardAdDialog = new Dialog(context, R.style.BaseDialog);
        rewardAdDialog.setContentView(R.layout.lottery_popwindow);
        rewardAdDialog.setCanceledOnTouchOutside(false);
        rewardAdDialog.setCancelable(false);

        Window window = rewardAdDialog.getWindow();
        window.setWindowAnimations(R.style.BaseDialog);
        window.setContentView(R.layout.lottery_popwindow);
        window.setBackgroundDrawable(new BitmapDrawable());
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = rewardAdDialog.getWindow().getAttributes();  //获取对话框当前的参值
        //状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        p.height = d.getHeight();   //高度设置为屏幕
        p.width = d.getWidth();    //宽度设置为屏幕
        rewardAdDialog.getWindow().setAttributes(p);     //设置生效


        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);

        // The dialog is shown here, before the rest of the setup, so the steps below update a
        // window that is already visible.
        if (rewardAdDialog != null && !rewardAdDialog.isShowing()) {
            rewardAdDialog.show();
        }
        //dialog 窗口
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Leaves 60 pixels of the screen width outside the coin and ad areas.
        dialogWidth = screenWidth - 60;

        TextView go_next = rewardAdDialog.findViewById(R.id.go_next);
        TextView desc = rewardAdDialog.findViewById(R.id.desc);
        RelativeLayout go_wallet = rewardAdDialog.findViewById(R.id.go_wallet);
        TextView tv_time = rewardAdDialog.findViewById(R.id.tv_time);
        ImageView close_img = rewardAdDialog.findViewById(R.id.close_img);
        TextView desc_tips2 = rewardAdDialog.findViewById(R.id.desc_tips2);

        ImageView img_run = rewardAdDialog.findViewById(R.id.img_run);

        img_run.setBackgroundResource(R.drawable.round_img);
        go_wallet.setBackgroundResource(R.drawable.btn_look_video);
        desc.setTextColor(context.getResources().getColor(R.color.color_FFE085));
        go_next.setText("看视频3-5倍奖励");
        if (StringUtils.isNotEmpty(strMessageInfo)) {
            desc_tips2.setVisibility(View.VISIBLE);
            desc_tips2.setText(strMessageInfo);
        } else {
            desc_tips2.setVisibility(View.GONE);
        }
        RelativeLayout ad_img = rewardAdDialog.findViewById(R.id.ad_img);
        LinearLayout ad_view = rewardAdDialog.findViewById(R.id.ad_view);
        LottieAnimationView lottie_coin = rewardAdDialog.findViewById(R.id.lottie_coin);

        // The coin animation uses a 32 by 25 box. The ad box below it is 20 pixels shorter and has
        // 20dp side margins converted to pixels for this display, e.g. 60 pixels at density 3.
        lottie_coin.setLayoutParams(new RelativeLayout.LayoutParams(dialogWidth, dialogWidth * 25 / 32));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dialogWidth, dialogWidth * 25 / 32 - 20);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.content);
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        Logger.debug("dev_tag", ">>px " + px);
        layoutParams.leftMargin = px;
        layoutParams.rightMargin = px;
        ad_img.setLayoutParams(layoutParams);


        // A feed ad is requested only when the layout leaves ad_view visible.
        if (ad_view.getVisibility() == View.VISIBLE) {

            UnionAdManager.getInstance().loadFeedAd(new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onLoad(List<UnionFeedAd> list) {
                    // Only the first ad in the list is added and rendered. get(0) is read
                    // directly, so the list must not be empty.
                    if (list != null && list.get(0) != null) {
                        ad_view.removeAllViews();
                        ad_view.addView(list.get(0).getView());
                        HashMap<String, String> params = new HashMap<>();
                        params.put("dialogType", dialogType);
                        EventReporter.report("b_show_reward_img", params);
                        list.get(0).render();
                        list.get(0).setDislikeCallback(new UnionFeedAd.DislikeCallback() {
                            @Override
                            public void onSelected(int position, String value, boolean enforce) {
                                Log.d("DialogHelper", "onSelected:" + position + "s=" + value);
                                // Closing the ad through its dislike menu hides the ad box but
                                // keeps its space.
                                ad_img.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onRefuse() {

                            }

                            @Override
                            public void onShow() {

                            }
                        });
                        EventReporter.report("b_ad_feed", EventParams.build(null, null, null, null, null));
                    }
                }
            });
        }


        // One full turn every 2000 ms around the view's center, repeated without end at constant
        // speed.
        Animation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        img_run.startAnimation(animation);
        // strTitleInfo carries HTML, formatted with the custom tag handler.
        desc.setText(HtmlFormatter.format(strTitleInfo, new HtmlTagHandler()));


        // Fast clicks are dropped; the dialog stays open until the callback dismisses it.
        go_wallet.setOnClickListener(v -> {
            if (ClickUtils.isFastClick()) {
                return;
            }
            HashMap<String, String> clickParams = new HashMap<>();
            clickParams.put("dialogType", dialogType);

            EventReporter.report("b_click_reward_btn", clickParams);
            if (callback != null) {
                callback.onConfirm();
            }
        });

        // count starts at 4, so the label reads 3s before the first tick.
        if (count[0] >= 3) {
            tv_time.setText("3s");
        }
        // The Integer.MAX_VALUE duration keeps the timer from finishing on its own; it stops
        // through cancel() at zero or in the dismiss listener. Ticks lower the count from 4 to 3,
        // 2, 1 and then 0. At 0 the label is swapped for the dialog type's final text and the
        // close handlers are wired.
        CountDownTimer countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //每隔countDownInterval秒会回调一次onTick()方法
                count[0]--;
                if (count[0] > 0) {
                    tv_time.setText(count[0] + "s");
                } else {
                    // Default text for an unknown dialog type; the matching tags below replace it.
                    tv_time.setText("1倍领取");
                    if (dialogType.equals(guaguaDialogTag) || dialogType.equals(redPackDialogTag) || dialogType.equals(taskDialogTag) || dialogType.equals(taskBoxDialogTag)) {
                        tv_time.setText("");
                        close_img.setVisibility(View.VISIBLE);
                    } else if (dialogType.equals(successDialogTag)) {
                        tv_time.setText("领奖,开始下一题");
                        close_img.setVisibility(View.GONE);
                    } else if (dialogType.equals(failDialogTag)) {
                        tv_time.setText("下一题");
                        close_img.setVisibility(View.GONE);
                    }
                    tv_time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (rewardAdDialog != null) {
                                rewardAdDialog.dismiss();
                            }
                            if (callback != null) {
                                callback.onClose();
                            }
                        }
                    });
                    close_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (rewardAdDialog != null) {
                                rewardAdDialog.dismiss();
                            }
                            if (callback != null) {
                                callback.onClose();
                            }
                        }
                    });
                    // Stops further ticks so that the final label is not overwritten.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();

        // Cancels the local timer if the dialog goes away before the count ends.
        rewardAdDialog.setOnDismissListener(dialogInterface -> {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

        });

    }

    /**
     * Full-screen lottery result showing +desc元, e.g. desc "0.5" gives +0.5元, with the same glow
     * and feed-ad layout as the reward-ad dialog; context must be an Activity. It cannot be
     * cancelled, and its only button posts a TaskRefreshMessageEvent and dismisses.
     */
    public static void showLotteryRewardDialog(Context context, String desc) {
        DialogHelper.context = context;
        HashMap<String, String> params = new HashMap<>();
        params.put("dialogType", "zb");
        EventReporter.report("b_show_reward_dialog", params);

        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.lottery_popwindow2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.BaseDialog);
        window.setContentView(R.layout.lottery_popwindow2);
        window.setBackgroundDrawable(new BitmapDrawable());
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参值
        //状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        p.height = d.getHeight();   //高度设置为屏幕
        p.width = d.getWidth();    //宽度设置为屏幕
        dialog.getWindow().setAttributes(p);     //设置生效


        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);


        //dialog 窗口
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        dialogWidth = screenWidth - 60;

        TextView go_next = dialog.findViewById(R.id.go_next);
        RelativeLayout go_wallet = dialog.findViewById(R.id.go_wallet);
        ImageView img_run = dialog.findViewById(R.id.img_run);
        TextView descText = dialog.findViewById(R.id.desc);

        img_run.setBackgroundResource(R.drawable.round_img);
        descText.setTextColor(context.getResources().getColor(R.color.color_FFE085));
        go_next.setText("确认领取");

        RelativeLayout ad_img = dialog.findViewById(R.id.ad_img);
        LinearLayout ad_view = dialog.findViewById(R.id.ad_view);
        LottieAnimationView lottie_coin = dialog.findViewById(R.id.lottie_coin);

        lottie_coin.setLayoutParams(new RelativeLayout.LayoutParams(dialogWidth, dialogWidth * 25 / 32));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dialogWidth, dialogWidth * 25 / 32 - 20);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.content);
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        Logger.debug("dev_tag", ">>px " + px);
        layoutParams.leftMargin = px;
        layoutParams.rightMargin = px;
        ad_img.setLayoutParams(layoutParams);


        if (ad_view.getVisibility() == View.VISIBLE) {

            UnionAdManager.getInstance().loadFeedAd(new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onLoad(List<UnionFeedAd> list) {
                    if (list != null && list.get(0) != null) {
                        ad_view.removeAllViews();
                        // The ad view is added only when the ad returns one, but render and the
                        // dislike callback run either way.
                        if (list.get(0).getView() != null) {
                            ad_view.addView(list.get(0).getView());
                        }
                        list.get(0).render();
                        list.get(0).setDislikeCallback(new UnionFeedAd.DislikeCallback() {
                            @Override
                            public void onSelected(int position, String value, boolean enforce) {
                                Log.d("DialogHelper", "onSelected:" + position + "s=" + value);
                                ad_img.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onRefuse() {

                            }

                            @Override
                            public void onShow() {

                            }
                        });
                        // This dismiss listener is attached only after an ad loads, and it
                        // releases that ad when the dialog closes.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (list.get(0) != null)
                                    list.get(0).release();
                            }
                        });

                    }
                }
            });
        }


        Animation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        img_run.startAnimation(animation);
        descText.setText("+" + desc + "元");


        go_wallet.setOnClickListener(v -> {
            EventBus.getDefault().post(new TaskRefreshMessageEvent());
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Shows four caller-supplied lines. Both buttons only dismiss, and because cancelable is left
     * at its default, back and outside taps also close the dialog.
     */
    public static void showTixianTipsDialog(Context context, String line1, String line2, String line3, String line4) {
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_tixian1);
        TextView tips1 = dialog.findViewById(R.id.tips1);
        TextView tips2 = dialog.findViewById(R.id.tips2);

        TextView tips3 = dialog.findViewById(R.id.tips3);
        TextView tips4 = dialog.findViewById(R.id.tips4);

        tips1.setText(line1);
        tips2.setText(line2);
        tips3.setText(line3);
        tips4.setText(line4);

        dialog.findViewById(R.id.left).setOnClickListener(view -> {
            dialog.dismiss();
        });


        dialog.findViewById(R.id.tv_answer_right_btn).setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Luck-list dialog kept across calls. Dismissal does not clear it, so a later call from the
     * same context shows the same dialog again.
     */
    public static Dialog luckListDialog;


    /**
     * One static dialog is reused. The first call, and a call from another context, builds it with
     * that call's context. Later calls only swap the list adapter; every call writes the title.
     */
    public static void showLuckListDialog(Context context, LuckListEntry luckListEntry) {
        // A code other than 1 shows a network toast and leaves any existing dialog untouched.
        if (luckListEntry.getCode() != 1) {
            ToastUtils.show(context, "网络异常,请稍后再试", Toast.LENGTH_LONG);
            return;
        }
        // A themed Dialog wraps its context, so the dialog's base context is compared with the
        // caller's; a different context gets a new dialog.
        if (luckListDialog == null || ((ContextWrapper) luckListDialog.getContext()).getBaseContext() != context) {
            // The show event is reported only when a new dialog is built.
            EventReporter.report("u_show_reward_dialog", null);
            luckListDialog = new Dialog(context, R.style.BaseDialog);
            luckListDialog.setContentView(R.layout.lucky_list_dialog);
            luckListDialog.setCanceledOnTouchOutside(false);
            luckListDialog.setCancelable(false);
            // Closing takes the rows off their adapter, which stops the rows' timers.
            luckListDialog.setOnDismissListener(d -> ((RecyclerView) ((Dialog) d).findViewById(R.id.luck_list)).setAdapter(null));

            Window window = luckListDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            ImageView img_close = luckListDialog.findViewById(R.id.img_close);
            // Reads the static field at tap time, so it dismisses whichever dialog the field holds
            // then.
            img_close.setOnClickListener(v -> {
                luckListDialog.dismiss();
            });

            RecyclerView luck_list = luckListDialog.findViewById(R.id.luck_list);


            SongListLayoutManager customLinearLayoutManager = new SongListLayoutManager(context);
            customLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            luck_list.setLayoutManager(customLinearLayoutManager);
            // The rows come from the entry's day list.
            LuckListAdapter luckListAdapter = new LuckListAdapter(context, luckListEntry.getData().getDay_list());
            luck_list.setAdapter(luckListAdapter);

            luckListDialog.show();

        } else {
            // The dismiss listener detached the adapter, so reuse attaches a fresh adapter and
            // layout manager before showing.
            RecyclerView luck_list = luckListDialog.findViewById(R.id.luck_list);
            SongListLayoutManager customLinearLayoutManager = new SongListLayoutManager(context);
            customLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            luck_list.setLayoutManager(customLinearLayoutManager);
            LuckListAdapter luckListAdapter = new LuckListAdapter(context, luckListEntry.getData().getDay_list());
            luck_list.setAdapter(luckListAdapter);
            luckListDialog.show();
        }
        // Runs after both branches, so the title always reflects the latest entry.
        TextView tv_title = luckListDialog.findViewById(R.id.tv_title);
        tv_title.setText(SpanUtils.highlight(luckListEntry.getData().getTop_desc(), "#FC6958"));
    }

    public static void dismissLuckListDialog() {
        // Dismisses the stored luck list without clearing the field, so it stays available for
        // reuse.
        if (luckListDialog != null) {
            luckListDialog.dismiss();
        }
    }

    /**
     * Plays a Lottie reward animation and then reveals the reward text. Back and outside taps
     * cannot close the dialog until the animation ends. The withdraw button, once visible,
     * dismisses, posts MessageEvent(2, "key_my_page") and reports the click.
     */
    public static void showLuckRewardDialog(Context context, LottieRewardEntry.DataBean data, String reach_level, String day_level) {
        EventReporter.report("u_show_reward_anim", null);

        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_lottery_luck);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tv_withdraw = dialog.findViewById(R.id.tv_withdraw);

        View layout_title = dialog.findViewById(R.id.lay_title);
        ImageView luck_title_img = dialog.findViewById(R.id.luck_title_img);
        TextView tv_title = dialog.findViewById(R.id.tv_title);

        tv_withdraw.setOnClickListener(v -> {
            dialog.dismiss();
            EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
            EventReporter.report("u_luck_show_btn_click", new HashMap<>());
        });

        Map<String, String> report = new HashMap<>();
        report.put("day_level", "" + day_level);
        report.put("reach_level", "" + reach_level);
        EventReporter.report("u_luck_show", report);

        LottieAnimationView mAnimationView = dialog.findViewById(R.id.lottieAnimationView); // 调⽤控件
        // The animation's images are loaded from the images_lottie asset folder, and the animation
        // itself from data_lottie.json in assets.
        mAnimationView.setImageAssetsFolder("images_lottie"); // 这个文件夹放⼀些动画⽤到的图⽚
        mAnimationView.setAnimation("data_lottie.json"); // json动画⽂件
        mAnimationView.playAnimation();
        mAnimationView.addAnimatorUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                        Logger.debug("onAnimationUpdate", animation.getAnimatedFraction() + " " +
                                "  ");
                        // Past 70 percent of the animation, the button and the title pop in once;
                        // the visibility check keeps later frames from restarting the scale.
                        if (animation.getAnimatedFraction() > 0.7) {
                            if (tv_withdraw.getVisibility() != View.VISIBLE && layout_title.getVisibility() != View.VISIBLE) {
                                tv_withdraw.setVisibility(View.VISIBLE);
                                layout_title.setVisibility(View.VISIBLE);


                                // Scales both views from 0 to full size around their centers over
                                // 500 ms, overshooting slightly before settling.
                                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
//构造动画类  ts：        参数1：initialScaleX 动画开始的时候，X坐标上的伸缩尺寸
////            参数2：toScaleX 动画结束的时候，X坐标上的伸缩尺寸
////            参数3：initialScaleY 动画开始的时候，Y坐标上的伸缩尺寸
////            参数4：toScaleY 动画结束的时候,Y坐标上的伸缩尺寸
////            参数5：pivotXType 动画在X轴相对于物件位置类型
////            参数6：pivotXValue 动画相对于物件的X坐标的开始位置
////            参数7：pivotYType 动画在Y轴相对于物件位置类型
////            参数8：pivotYValue 动画相对于物件的Y坐标的开始位置
                                scaleAnimation.setDuration(500);
                                scaleAnimation.setRepeatCount(0);

                                OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
                                scaleAnimation.setInterpolator(overshootInterpolator);
                                scaleAnimation.setRepeatMode(Animation.REVERSE);//循环逆向播放

                                tv_withdraw.setAnimation(scaleAnimation);
                                layout_title.setAnimation(scaleAnimation);
                            }

                        }
                    }
                });
        mAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                 @Override
                                 public void onAnimationStart(@NonNull Animator animation) {

                                 }

                                 @Override
                                 public void onAnimationEnd(@NonNull Animator animation) {
                                     // The end state shows the title, the button and the title
                                     // image, fills in the reward description, and only now lets
                                     // back and outside taps close the dialog.
                                     tv_title.setVisibility(View.VISIBLE);
                                     tv_withdraw.setVisibility(View.VISIBLE);
                                     luck_title_img.setVisibility(View.VISIBLE);

                                     tv_title.setText(data.getReward_desc());

                                     dialog.setCanceledOnTouchOutside(true);
                                     dialog.setCancelable(true);

                                 }

                                 @Override
                                 public void onAnimationCancel(@NonNull Animator animation) {

                                 }

                                 @Override
                                 public void onAnimationRepeat(@NonNull Animator animation) {

                                 }
                             }
        );
        dialog.show();
    }

    /**
     * Full-window info dialog that closes only through its dismiss button or the left close icon.
     */
    public static void showPairedInfoDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_paired_info_s2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);



        Button dismiss_btn = dialog.findViewById(R.id.btn_dismiss2);
        ImageView close_img = dialog.findViewById(R.id.left);
        dismiss_btn.setOnClickListener(v -> {
            dialog.dismiss();
        });
        close_img.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Full-screen level dialog. context must be an Activity. The progress bar reads
     * getCurrentAdvance(), truncated to an int.
     */
    public static void showLevelDialog(Context context) {
        // Reports the same event name as showNewWithdrawGuide.
        EventReporter.report("b_show_new_withdraw_guide", null);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.level_dialog);
        Window window = dialog.getWindow();
        //去除对话框边框
        window.setBackgroundDrawable(new BitmapDrawable());

        //显示全屏
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参值

        //状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        p.height = d.getHeight();   //高度设置为屏幕
        p.width = d.getWidth();    //宽度设置为屏幕

        dialog.getWindow().setAttributes(p);     //设置生效
        TextView right = dialog.findViewById(R.id.right);

        TextView tv_guide_title = dialog.findViewById(R.id.tv_guide_title);
        TextView tv_guess_tips2 = dialog.findViewById(R.id.tv_guess_tips2);
        TextView tv_guess_tips3 = dialog.findViewById(R.id.tv_guess_tips3);

        // A description containing a slash is split there, e.g. "3/10" shows 3 and /10 in separate
        // views. Text must follow the slash, or split drops the empty part and split[1] throws.
        // Without a slash the whole text goes into the first view and the second is hidden.
        if (StringUtils.isNotEmpty(UserAccount.getInstance().getAdvanceDesc()) && UserAccount.getInstance().getAdvanceDesc().contains("/")) {
            String[] split = UserAccount.getInstance().getAdvanceDesc().split("/");
            tv_guess_tips2.setText(split[0]);
            tv_guess_tips3.setText("/" + split[1]);
            tv_guess_tips3.setVisibility(View.VISIBLE);
        } else {
            tv_guess_tips3.setVisibility(View.VISIBLE);
            tv_guess_tips2.setText(UserAccount.getInstance().getAdvanceDesc());
            tv_guess_tips3.setVisibility(View.GONE);
        }


        ProgressBar pro = dialog.findViewById(R.id.progress_bar_cg);
        pro.setMax(100);
        Double current_advance = UserAccount.getInstance().getCurrentAdvance();
        pro.setProgress(current_advance.intValue());
        tv_guide_title.setText(HtmlFormatter.format(UserAccount.getInstance().getLevelDesc(), new HtmlTagHandler()));

        dialog.findViewById(R.id.left).setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Right reports the guide click event and dismisses; left only dismisses.
        right.setOnClickListener(view -> {
            dialog.dismiss();
            EventReporter.report("b_withdraw_guide_click", null);

        });
        dialog.setOnDismissListener(dialogInterface -> {
        });
        dialog.show();
    }


    //每日奖励
    public static void showDailyRewardDialog(Context context, String rewardJson) {
        // With a non-null context a new dialog replaces any earlier one.
        // With a null context an open dialog only refreshes its list, and the call returns if none
        // is open.
        Logger.info(">>>>>result>showRewardDialog " + rewardJson);
        // rewardJson is parsed with the shared Gson. A null or empty string gives no entry and the
        // call ends, while malformed JSON throws from Gson.
        EventReporter.report("u_reward_dialog", null);
        RewardEntry rewardEntry = GsonUtils.getGson().fromJson(rewardJson, RewardEntry.class);

        if (rewardEntry == null) {
            return;
        }
        if (context == null) {
            // rewardAdapter is set whenever dailyRewardDialog is built, so replacing its data is
            // enough to refresh the open list.
            if (dailyRewardDialog != null) {
                UserAccount.getInstance().refreshUserInfo();
                rewardAdapter.replaceData(rewardEntry.getAll_info());

            } else {
                return;
            }
        } else {
            // A non-null context always builds a new dialog and adapter; an earlier dialog held in
            // the field is replaced without being dismissed here.
            dailyRewardDialog = new Dialog(context, R.style.BaseDialog);
            dailyRewardDialog.setContentView(R.layout.dialog_get_reward_daily);
            dailyRewardDialog.setCanceledOnTouchOutside(false);
            dailyRewardDialog.setCancelable(false);
            Window window = dailyRewardDialog.getWindow();
            WindowManager.LayoutParams lp = dailyRewardDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            window.setAttributes(lp);

            RecyclerView recycler_reward = dailyRewardDialog.findViewById(R.id.recycler_reward);

            SongListLayoutManager customLinearLayoutManager = new SongListLayoutManager(context);
            customLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler_reward.setLayoutManager(customLinearLayoutManager);
            rewardAdapter = new RewardAdapter(context, rewardEntry.getAll_info());
            // Withdrawing from a row closes the dialog.
            rewardAdapter.setListener(new RewardAdapter.OnWithdrawListener() {

                @Override
                public void onWithdraw() {
                    dailyRewardDialog.dismiss();
                }
            });

            recycler_reward.setAdapter(rewardAdapter);

            dailyRewardDialog.show();
        }
        // Set again on every call. Dismissal clears the static reference, so a later call with a
        // null context ends early.
        dailyRewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dailyRewardDialog = null;
            }
        });
        Logger.info(">>>>>result>" + rewardJson);
        TextView progress_tv = dailyRewardDialog.findViewById(R.id.progress_tv);
        // Shows the number of videos left today as plain text.
        progress_tv.setText(rewardEntry.getLeft_video_count() + "");


        // These listeners are registered again on every call, so the play button always checks the
        // latest entry's remaining count.
        dailyRewardDialog.findViewById(R.id.left).setOnClickListener(v -> {
            dailyRewardDialog.dismiss();
        });

        dailyRewardDialog.findViewById(R.id.tips_img).setOnClickListener(v -> {
            // The tips dialog opens with the clicked view's context.
            showRewardTipsDialog(v.getContext());
        });
        // Holds the cpm reported by onLoaded for the report after the video; it stays empty if no
        // load callback arrives.
        String[] cpm = {""};
        dailyRewardDialog.findViewById(R.id.play_video_view).setOnClickListener(v -> {


            if (ClickUtils.isFastClick()) {
                return;
            }
            // A count of 0 shows the daily limit toast and skips the ad; any other value,
            // including a negative one, plays the video.
            if (rewardEntry.getLeft_video_count() == 0) {
                Toast.makeText(v.getContext(), "今日“每日奖励”视频已达上限", Toast.LENGTH_SHORT).show();
            } else {
                UnionAdManager.getInstance().loadRewardVideo(new UnionAdManager.RewardCallback() {
                    @Override
                    public void onError(String tag) {

                    }

                    @Override
                    public void onLoaded(String loadedCpm) {
                        cpm[0] = loadedCpm;
                    }

                    @Override
                    public void onShow(String tag) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("dialogType", "oldDialog");
                        params.put("videoType", "daily_reward_dialog");
                        EventReporter.report("b_show_video", params);
                    }

                    @Override
                    public void onVideoComplete(String tag) {

                    }

                    @Override
                    public void onClose(String tag, boolean hasReward) {
                        // A skipped video only shows a toast. A rewarded one reports the stored
                        // cpm as an event and passes it to TaskApi.reportAdCpm. Ad load errors are
                        // ignored here.
                        if (!hasReward) {
                            ToastUtils.show(BaseApplication.getContext(), "跳过视频,获取翻倍奖励失败", Toast.LENGTH_LONG);
                        } else {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("cpmType", "daily_reward_dialog_cpm");
                            params.put("cpm", cpm[0]);
                            EventReporter.report("b_video_cpm", params);
                            TaskApi.reportAdCpm(cpm[0], true, null);
                        }
                    }
                }, UnionAdManager.getRewardSlotId(), null);
            }
        });
    }


    /**
     * Full-window tips dialog. Back and outside taps are ignored, so only the left icon closes it.
     */
    public static void showRewardTipsDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_reward_tips);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);


        ImageView close_img = dialog.findViewById(R.id.left);

        close_img.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }


}
