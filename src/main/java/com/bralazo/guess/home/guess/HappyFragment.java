/*
 * Runs a song-guessing quiz screen. It fetches one question at a time, plays its clip in a looping
 * video player, shows the answer choices in a two-column grid, submits the picked answer and opens
 * a result dialog. The dialog's callbacks load the next question. loadQuestion feeds
 * handleQuestionResponse, which fills question and answerModules, sizes the player, starts the
 * clip and calls showQuestion. showQuestion wires each selection to submitAnswer, whose reply goes
 * through DialogHelper and back into AdResultListener. On visibility and resume, the URL fields
 * decide between resuming the clip and setting it up again. EventBus events and the account
 * listener trigger reloads or progress refreshes; both registrations are undone in the teardown
 * callbacks.
 */
package com.bralazo.guess.home.guess;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.glideprofile.RoundCornersTransformation;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.bralazo.guess.customview.BarrageView;
import com.bralazo.guess.customview.TitleView;
import com.bralazo.guess.home.guess.adapter.AnswerListAdapter;
import com.bralazo.guess.home.guess.entity.AnswerEntity;
import com.bralazo.guess.home.guess.entity.AnswerModule;
import com.bralazo.guess.home.guess.entity.LuckListEntry;
import com.bralazo.guess.home.guess.entity.QuestionEntity;
import com.bralazo.guess.home.video.AnswerVideoPlayer;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.lannevel.box.message.BarrageMessageEvent;
import com.lannevel.box.message.BoxGuideMessage;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;

import com.gyf.immersionbar.ImmersionBar;
import app.guess.UnionAdManager;
import app.guess.TaskNavigator;
import app.guess.MusicPlayer;
import app.guess.ActivationHelper;
import app.guess.UserAccount;
import app.guess.JsonCallBack;
import app.guess.EventReporter;
import app.guess.RemoteConfig;
import app.guess.DialogHelper;
import app.guess.DensityUtils;
import app.guess.ClickUtils;
import app.guess.VideoPreloader;
import app.guess.SpanUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.guess.ImageLoader;
import jp.wasabeef.glide.transformations.BlurTransformation;
import app.guess.Logger;
import app.guess.NetworkUtil;
import app.guess.SpUtil;
import app.guess.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Registers with UserAccount as an AccountListener, so account changes land in updateAccountInfo
 * and repaint the progress area from account data rather than from the current question.
 */
public class HappyFragment extends BaseFragment implements UserAccount.AccountListener {
    private RelativeLayout contentLayout;
    private View rootView;
    private View goldLeftView;
    private LinearLayout netEmptyLayout;

    /**
     * Both are process-wide MusicPlayer instances fetched in initViews. stopMusic and pauseMusic
     * act on them, and onDestroyView releases their playback.
     */
    private MusicPlayer soundPlayer, musicPlayer;
    /**
     * Holds the data of the last successful question response and stays null until the first one
     * arrives. Most rendering methods and submitAnswer dereference it together with its subject
     * info.
     */
    private QuestionEntity question;

    private AnswerVideoPlayer smallVideoPlayer;
    private ImageView maskingBg;
    /**
     * fullVideoParams spans the whole display, and videoParams169 is display width by width*9/16.
     * handleQuestionResponse picks one per question from its show_type.
     */
    private RelativeLayout.LayoutParams fullVideoParams, videoParams169;
    private View smallVideoPlaceholder;


    /**
     * A one-shot 500 ms delay before submitting, used when the question has an answer picture. It
     * is replaced on each new selection and cancelled on submit and in onDestroyView.
     */
    private CountDownTimer countDownTimer;
    private AnswerListAdapter answerAdapter;
    /**
     * The wrong answers plus the correct one, shuffled on every load. The adapter reports
     * positions in this list, and submitAnswer maps such a position back to an answer id.
     */
    private List<AnswerModule> answerModules;
    private TextView questionTitle;
    private RecyclerView questionList;
    private TextView endText, guessTipsText, lotteryText, progressAllText, progressText, cashText;
    private ProgressBar progressBar;
    private RelativeLayout dayRewardLayout;
    private LottieAnimationView dayRewardAnim, redCgAnim;
    private ImageView redCgIcon, guideImage, videoBgTop;
    private View questionTitleBg;

    private BarrageView barrageView;
    private RelativeLayout barrageLayout;

    private RelativeLayout lianduiLayout;
    private TextView rightNumText;
    private LinearLayout lianduiView;
    private LottieAnimationView boomAnim;
    private ImageView iconImage;
    private ImageView barrageSwitchIcon;
    private TextView infoText;
    private TitleView titleView;
    private LottieAnimationView coinAnim;
    /**
     * Set after a submission has already drawn the next question's cover. The next load then
     * leaves questionTitleBg alone instead of loading the same cover again, and clears it.
     */
    private boolean nextCoverShown = false;
    /**
     * True when the submit path has already drawn the next question's blurred 16:9 top image, so
     * the next load skips drawing it again. It is reset at the end of each successful load.
     */
    private boolean nextIs169 = false;
    /**
     * Set by a BoxGuideMessage with code 2 and consumed once in onResume, which then reloads the
     * question.
     */
    private boolean pendingReload = false;


    private RelativeLayout bottomLayout;
    /**
     * True while the first-enter guide dialog is up. Neither loadSubjectVideo nor the load
     * response starts the clip during that time, and the dialog's dismissal starts it instead.
     */
    private boolean dialogShowing = false;

    /**
     * Blocks a second submission while one request is in flight. It is set just before the post
     * and cleared at the start of both the success and the error callback.
     */
    protected AtomicBoolean isSubmitting = new AtomicBoolean(false);

    /**
     * oldUrl, oldLastUrl and lastUrl are all set by loadSubjectVideo to the clip it started;
     * currentUrl and lastUrl are set by each load. A match between currentUrl and oldUrl, or
     * between lastUrl and oldLastUrl, makes resume paths call resumeVideo; otherwise
     * loadSubjectVideo sets the clip up again.
     */
    private String oldUrl;
    private String lastUrl;
    private String oldLastUrl;
    private String currentUrl;
    /**
     * Wall-clock milliseconds at which the current question arrived, passed to the result dialog.
     */
    private long questionStartTime;

    // 数字资源
    private int[] numbers = {R.drawable.szero, R.drawable.sone, R.drawable.stwo, R.drawable.sthree, R.drawable.sfour, R.drawable.sfive, R.drawable.ssix, R.drawable.sseven, R.drawable.seight, R.drawable.snine};

    /**
     * The total_game_count seen on the previous syncWinStreak call. It starts at 0, so a first
     * question whose count is also 0 does not redraw the streak.
     */
    private int lastGameCount = 0;
    /**
     * Written to preferences under tab_config/tab_str on every successful load.
     */
    private String tabStr = "answer";
    /**
     * Sent as select_tab with the next submission and then reset to empty, so each value goes out
     * at most once.
     */
    private String selectTab = "";

    /**
     * Main-looper handler for the delayed hiding and shrinking of the force-video message banner
     * in showQuestion.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public String getPageId() {
        return "p_answer";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AnswerVideoPlayer.playAllowed = isVisibleToUser;
        if (isVisibleToUser && !isReplaceFragment) {
            initImmersionBar();
            refreshTitleView();
        }
        if (musicPlayer != null && question != null) {
            if (isVisibleToUser && !isReplaceFragment) {
                // The clip is only resumed when the URL it last started still matches the current
                // question. After a new load, currentUrl differs from oldUrl and the clip is set
                // up again through loadSubjectVideo.
                if ((!TextUtils.isEmpty(currentUrl) && currentUrl.equals(oldUrl)) || (!TextUtils.isEmpty(lastUrl) && lastUrl.equals(oldLastUrl))) {
                    resumeVideo();
                } else {
                    if (question == null) {
                        loadQuestion("0", "0");
                    } else {
                        loadSubjectVideo();
                    }
                }
            } else {
                // Pauses without releasing, so a later resume path can continue from the same
                // player state.
                pauseMusic();
            }
        }
    }

    /**
     * Passed to every result and exception dialog opened by submitAnswer, and set to null in
     * onDestroyView.
     */
    private AdResultListener callbackListener = new AdResultListener(this);

    /**
     * Reacts to the answer dialogs' outcomes by loading or resubmitting and re-enabling coin
     * updates on the title view. It holds the fragment only through a WeakReference, so a dialog
     * that keeps this listener does not keep the fragment reachable. Each callback returns early
     * once the fragment has been collected.
     */
    static class AdResultListener implements DialogHelper.AnswerCallback {
        WeakReference<HappyFragment> fragmentRef;

        public AdResultListener(HappyFragment happyFragment) {
            fragmentRef = new WeakReference<>(happyFragment);
        }

        @Override
        public void onContinueWithText(String messageInfo) {
            if (fragmentRef == null || fragmentRef.get() == null) return;
            Logger.debug("HappyFragment", "onWatchAd");
            if (fragmentRef.get().question == null) {
                fragmentRef.get().loadQuestion("0", "0");
            } else {
                fragmentRef.get().submitAnswer(1, messageInfo);
            }
            // submitAnswer turned coin updates off when it sent the answer; they are turned back
            // on here after the dialog closes.
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().refreshTitleView();
        }

        @Override
        public void onContinue() {
            if (fragmentRef == null || fragmentRef.get() == null) return;
            Logger.debug("HappyFragment", "onReward");
            fragmentRef.get().loadQuestion("0", "0");
            MusicPlayer.getMusicInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().coinAnim.setVisibility(View.VISIBLE);
            fragmentRef.get().coinAnim.playAnimation();

        }

        @Override
        public void onAdFinished() {
            if (fragmentRef == null || fragmentRef.get() == null) return;
            Logger.debug("HappyFragment", "onRewardDouble");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            MusicPlayer.getMusicInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            fragmentRef.get().coinAnim.setVisibility(View.VISIBLE);
            fragmentRef.get().coinAnim.playAnimation();
        }

        @Override
        public void onClose() {
            if (fragmentRef == null || fragmentRef.get() == null) return;
            Logger.debug("HappyFragment", "onJump");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().refreshTitleView();
        }
    }

    /**
     * Swaps the content area for the offline view and back. While the offline view shows, a tap on
     * it retries the load with empty is_relive and question_id values, unlike the "0" values used
     * elsewhere. Showing it again replaces the previous click listener.
     */
    private void toggleNetEmpty(boolean show) {
        if (show) {
            netEmptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            netEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadQuestion("", "");
                }
            });
        } else {
            netEmptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null-guarded because visibility callbacks can arrive before initViews has found the title
     * view.
     */
    private void refreshTitleView() {
        if (titleView != null) {
            titleView.refreshInfo();
        }
    }

    /**
     * Starts the current clip only when the page is visible and no guide dialog is open. It then
     * records the clip URL in oldUrl, oldLastUrl and lastUrl, so the next visibility change or
     * resume finds a match and resumes instead of setting the clip up again.
     */
    private void loadSubjectVideo() {
        if (!getUserVisibleHint() || dialogShowing) return;
        if (question != null && question.getSubject_info() != null) {
            playVideo();
            oldUrl = oldLastUrl = lastUrl = question.getSubject_info().getPlay_url();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews must run before loadQuestion, because the response handler writes into the
        // views and the adapter it creates.
        rootView = inflater.inflate(R.layout.fragment_answer, container, false);
        initViews();
        loadQuestion("0", "");
        // Removed again in onDestroyView.
        UserAccount.getInstance().addAccountListener(this);
        showFirstEnterDialog();
        // Undone by the matching unregister in onDestroy.
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Shows the new-user guide once per install, and never while RemoteConfig.reviewing is 1. The
     * stored flag is cleared before the dialog appears, so a guide that is interrupted is not
     * shown again.
     */
    private void showFirstEnterDialog() {
        String SP_NAME = "file_user_data";
        if (SpUtil.getBoolean(SP_NAME, "is_first_enter_home", true) && RemoteConfig.reviewing != 1) {
            SpUtil.putBoolean(SP_NAME, "is_first_enter_home", false);
            // Deferred to a later pass of the main loop through the decor view. dialogShowing only
            // becomes true when this runnable runs.
            getActivity().getWindow().getDecorView().post(() -> {
                dialogShowing = true;
                DialogHelper.showNewUserGuide(getActivity(), dialog -> {
                    dialogShowing = false;
                    loadSubjectVideo();
                });
            });
        }
    }

    /**
     * Looks up every view, builds the two video layout params from the display size and installs
     * the click listeners for the day reward, the win streak and the barrage switch. It ends by
     * applying the stored barrage state and the review layout.
     */
    private void initViews() {
        coinAnim = rootView.findViewById(R.id.lottie_coin);
        // The coin Lottie is shown and played by the reward paths. Only its end is handled: it
        // hides itself, pulses the cash text and the gold view with scale_coin, and refreshes the
        // title so the new balance appears.
        coinAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coinAnim.setVisibility(View.GONE);
                Animation countAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                cashText.startAnimation(countAnimation);
                goldLeftView.startAnimation(countAnimation);
                refreshTitleView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        contentLayout = rootView.findViewById(R.id.content_layout);
        bottomLayout = rootView.findViewById(R.id.bottom_view);
        redCgIcon = rootView.findViewById(R.id.red_cg_icon1);
        redCgAnim = rootView.findViewById(R.id.red_cg_anim);
        progressAllText = rootView.findViewById(R.id.tv_progress_all);

        progressBar = rootView.findViewById(R.id.progress_bar_cg);
        guessTipsText = rootView.findViewById(R.id.tv_guess_tips2);
        progressText = rootView.findViewById(R.id.tv_progress);
        dayRewardLayout = rootView.findViewById(R.id.day_reward_view);

        dayRewardAnim = rootView.findViewById(R.id.day_reward_img_anim);
        guideImage = rootView.findViewById(R.id.img_guide_item);
        lotteryText = rootView.findViewById(R.id.tv_lottery);
        questionTitle = rootView.findViewById(R.id.tv_question_title);
        netEmptyLayout = rootView.findViewById(R.id.layout_net_empty);
        endText = rootView.findViewById(R.id.tv_end_text);
        questionList = rootView.findViewById(R.id.recycler_question);
        // Shared instances, the same objects other screens reach through these getters.
        musicPlayer = MusicPlayer.getMainInstance();
        soundPlayer = MusicPlayer.getSoundInstance();

        cashText = rootView.findViewById(R.id.cash_tv);
        goldLeftView = rootView.findViewById(R.id.title_left_no_gold);
        titleView = rootView.findViewById(R.id.title_view);
        videoBgTop = rootView.findViewById(R.id.video_bg_top);
        questionTitleBg = rootView.findViewById(R.id.tv_question_title_bg);

        // Masking
        maskingBg = rootView.findViewById(R.id.masking_bg);

        smallVideoPlaceholder = rootView.findViewById(R.id.small_video_placeholder);

        answerModules = new ArrayList<>();
        // Starts empty; the load response fills it through setListData.
        answerAdapter = new AnswerListAdapter(getActivity());

        // Two answer cells per row, filled top to bottom.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        questionList.setLayoutManager(layoutManager);
        questionList.setAdapter(answerAdapter);

        // Primes the day-reward Lottie at frame 0 without playing it; updateLuckViews decides
        // later whether it loops.
        dayRewardAnim.setImageAssetsFolder("images_day_reward");
        dayRewardAnim.setAnimation("data_day_reward.json");
        dayRewardAnim.setProgress(0f);

        // 爆米花
        boomAnim = rootView.findViewById(R.id.img_boom);
        barrageLayout = rootView.findViewById(R.id.lay_barrage);

        iconImage = rootView.findViewById(R.id.img_icon);
        infoText = rootView.findViewById(R.id.tv_info);

        // 小窗口视频
        smallVideoPlayer = rootView.findViewById(R.id.small_video);

        // 全屏尺寸
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Raw pixel width of the default display, used for both the full-screen and the 16:9
        // layout params.
        int width = displayMetrics.widthPixels;

        fullVideoParams = new RelativeLayout.LayoutParams(width, displayMetrics.heightPixels);
        // 16:9 高度 = width * 9/16，放在条幅下方
        int videoHeight16_9 = width * 9 / 16;
        videoParams169 = new RelativeLayout.LayoutParams(width, videoHeight16_9);
        // Places the 16:9 player below the view with id barrage_layout in the same RelativeLayout.
        videoParams169.addRule(RelativeLayout.BELOW, R.id.barrage_layout);

        // The placeholder always takes the 16:9 size, whichever size the player itself gets for a
        // question.
        smallVideoPlaceholder.setLayoutParams(videoParams169);

        dayRewardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps, and does nothing at all while RemoteConfig.reviewing
                // is 1.
                if (ClickUtils.isFastClick(v.getId()) || RemoteConfig.reviewing == 1) return;
                EventReporter.report("u_click_reward_icon", null);
                showLuckDrawDialog();

                // The pulsing guide hint is hidden after the first tap on the day reward.
                if (guideImage != null && guideImage.getVisibility() == View.VISIBLE) {
                    guideImage.setVisibility(View.GONE);
                }
            }
        });

        barrageView = rootView.findViewById(R.id.barrage_view);
        rightNumText = rootView.findViewById(R.id.right_num);
        lianduiView = rootView.findViewById(R.id.liandui_view);
        lianduiLayout = rootView.findViewById(R.id.liandui_layout);
        // The barrage on/off icon is owned by the title view and only borrowed here.
        barrageSwitchIcon = titleView.getCheckbox_icon();
        // The stored barrage status defaults to on when it has never been written.
        if (SpUtil.getBoolean("file_user_data", "key_barrage_status", true)) {
            barrageSwitchIcon.setBackgroundResource(R.drawable.open_barrage);
        } else {
            barrageSwitchIcon.setBackgroundResource(R.drawable.close_barrage);
        }
        lianduiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showPairedInfoDialog(getContext());
            }
        });

        // Flips the stored barrage status. Turning it off hides and stops the barrage, while
        // turning it on shows and starts it, without the remote-config checks that
        // showBarrageMessages applies.
        barrageSwitchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) return;
                if (SpUtil.getBoolean("file_user_data", "key_barrage_status", true)) {
                    EventReporter.report("b_click_barrage_close", null);
                    barrageView.setVisibility(View.INVISIBLE);
                    barrageView.stop();
                    barrageSwitchIcon.setBackgroundResource(R.drawable.close_barrage);
                    SpUtil.putBoolean("file_user_data", "key_barrage_status", false);
                } else {
                    EventReporter.report("b_click_barrage_open", null);
                    barrageView.setVisibility(View.VISIBLE);
                    barrageView.start();
                    barrageSwitchIcon.setBackgroundResource(R.drawable.open_barrage);
                    SpUtil.putBoolean("file_user_data", "key_barrage_status", true);
                }

            }
        });


        Logger.debug("HappyFragment", "ConfigFromServer.lucky_draw_flag=" + RemoteConfig.luckyDrawFlag2);
        // Applies the stored barrage state before applyLayoutMode, which can then hide the barrage
        // views again in review mode.
        restoreBarrageState();
        // After the barrage views are found: review mode hides them.
        applyLayoutMode();
    }

    /**
     * Always shows the switch icon and sets the barrage's visibility from the stored status,
     * without starting or stopping it.
     */
    private void restoreBarrageState() {
        String SP_NAME = "file_user_data";
        String SP_KEY_BARRAGE_STATUS = "key_barrage_status";
        boolean barrageStatus = SpUtil.getBoolean(SP_NAME, SP_KEY_BARRAGE_STATUS, true);
        barrageSwitchIcon.setVisibility(View.VISIBLE);
        if (barrageStatus) {
            barrageView.setVisibility(View.VISIBLE);

        } else {
            barrageView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Does nothing when either barrageBlockFlag or scrollMsgShowFlag is nonzero. Otherwise, with
     * scrollMsgFlag equal to 1 and a non-empty list, it queues the messages even if the user has
     * the barrage off. It runs and shows the barrage only when the stored status is also on, and
     * in every other case stops and hides it.
     */
    public void showBarrageMessages(List<QuestionEntity.ScrollMsgListBean> scroll_msg_list) {
        if (RemoteConfig.barrageBlockFlag != 0 || RemoteConfig.scrollMsgShowFlag != 0) {
            return;
        }
        String SP_NAME = "file_user_data";
        String SP_KEY_BARRAGE_STATUS = "key_barrage_status";
        boolean barrageStatus = SpUtil.getBoolean(SP_NAME, SP_KEY_BARRAGE_STATUS, true);
        if (RemoteConfig.scrollMsgFlag == 1 && scroll_msg_list != null && scroll_msg_list.size() > 0) {
            barrageView.addMessages(scroll_msg_list);
        }

        if (RemoteConfig.scrollMsgFlag == 1 && barrageStatus && scroll_msg_list != null && scroll_msg_list.size() > 0) {
            if (!barrageView.isRunning()) {
                barrageView.start();
            }
            barrageView.setVisibility(View.VISIBLE);
        } else {
            barrageView.stop();
            barrageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the current game level as plain text.
     */
    public void setRightNum(int num) {
        rightNumText.setText(num + "");
    }

    /**
     * Draws the consecutive-win count as digit images in the streak view.
     */
    public void showWinStreak(int win_num) {
        renderNumberViews(win_num, lianduiView);
    }


    /**
     * Draws number as one digit image per decimal digit, most significant first. number must be 0 or
     * more, or the digit lookup goes out of range. Digits after the first overlap by 5 px through
     * the negative left margin.
     */
    public void renderNumberViews(int number, LinearLayout linearLayout) {
        Logger.debug("HappyFragment", ">>setNums num " + number);
        ImageView imageView;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = -5;
        linearLayout.removeAllViews();

        // Single-digit numbers take one image with default layout params, so no negative margin
        // applies.
        if (number < 10) {
            imageView = new ImageView(getContext());
            imageView.setBackgroundResource(numbers[number]);
            linearLayout.addView(imageView);
        } else {
            // With len digits, x = 10^(len-2), so number / (x * 10) is the leading digit. For 305:
            // len 3, x 10, and 305 / 100 = 3.
            int len = String.valueOf(number).length();
            int x = (int) Math.pow(10, len - 2);

            imageView = new ImageView(getContext());
            imageView.setBackgroundResource(numbers[number / (x * 10)]);
            linearLayout.addView(imageView);

            // Walks the middle digits from the second one down to the tens. For 305: the leading
            // digit is 3, the loop runs once with k 3 and x 10, giving (305 / 10) % 10 = 0, and
            // the last step adds 305 % 10 = 5. For 42 the loop does not run, and the images are 4
            // and 2.
            for (int k = len; k >= 3; k--) {
                x = (int) Math.pow(10, k - 2);
                imageView = new ImageView(getContext());
                imageView.setBackgroundResource(numbers[(number / x) % 10]);
                linearLayout.addView(imageView, layoutParams);
            }
            imageView = new ImageView(getContext());
            imageView.setBackgroundResource(numbers[number % 10]);
            linearLayout.addView(imageView, layoutParams);
        }
    }

    /**
     * Adds one live barrage message when the barrage view exists.
     */
    public void pushBarrageEvent(BarrageMessageEvent messageEvent) {
        if (barrageView != null) {
            barrageView.addMessage(messageEvent);
        }
    }

    /**
     * Restarts the barrage under the same remote flags as showBarrageMessages, plus the stored
     * user status. It does not change visibility.
     */
    public void resumeBarrage() {
        String SP_NAME = "file_user_data";
        String SP_KEY_BARRAGE_STATUS = "key_barrage_status";
        boolean barrageStatus = SpUtil.getBoolean(SP_NAME, SP_KEY_BARRAGE_STATUS, true);
        if (barrageView != null && RemoteConfig.barrageBlockFlag == 0 && RemoteConfig.scrollMsgShowFlag == 0 && barrageStatus) {
            barrageView.start();
        }
    }

    /**
     * Stops the barrage without hiding it; onPause calls this.
     */
    public void pauseBarrage() {
        if (barrageView != null) {
            barrageView.stop();
        }
    }

    /**
     * Runs only while the day-reward area is visible. It reloads the animation and sets it to
     * frame 0, so it is shown but not playing.
     */
    public void playDayRewardAnim() {
        if (dayRewardLayout != null && dayRewardLayout.getVisibility() == View.VISIBLE) {
            dayRewardAnim.setVisibility(View.VISIBLE);
            dayRewardAnim.setImageAssetsFolder("images_day_reward");
            dayRewardAnim.setAnimation("data_day_reward.json");
            dayRewardAnim.setProgress(0f);
        }
    }

    /**
     * Runs the slide-in-from-right layout animation. The full data reload makes the children lay
     * out again, so the scheduled animation applies to the current answers.
     */
    private void animateQuestionList(RecyclerView recyclerView) {
        LayoutAnimationController layoutAnimController = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(layoutAnimController);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnswerRefreshMessageEvent messageEvent) {
        if (messageEvent.code == 1) {
            loadQuestion("0", "0");
        } else if (messageEvent.code == 2) {
            playDayRewardAnim();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent messageEvent) {
        if (messageEvent.code == 1) {
            pushBarrageEvent(messageEvent);
        }
    }


    /**
     * Requests a question. isFail is sent as is_relive and previousID as question_id. Offline, it
     * shows the offline view and returns before stopping any media. Otherwise it stops the clip
     * and audio first, then posts the JSON body (AES-encrypted when RemoteConfig.isEncrypt is set)
     * as business_data and hands the reply to handleQuestionResponse.
     */
    private void loadQuestion(String isFail, final String previousID) {
        Logger.debug("setUserVisibleHint", ">>loadData ");
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            toggleNetEmpty(true);
            return;
        }
        // Tears down the current clip and both audio players before the new question arrives.
        stopMusic();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("is_relive", isFail);
        jsonMap.put("question_id", previousID);
        Log.d("AesUtils", "question encrypt=ConfigFromServer.is_encrypt" + RemoteConfig.isEncrypt);

        String requestData = RemoteConfig.isEncrypt ? AesUtils.encrypt(new Gson().toJson(jsonMap)) : new Gson().toJson(jsonMap);
        PostRequest postRequest = RetrofitHttpManager.post("https://api.example/game/get_question").params("business_data", requestData);
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleQuestionResponse((String) response);
            }

            @Override
            public void onError(ApiException e) {
                Logger.error(e);
                Logger.debug("HappyFragment", "onError question=e " + e);
                toggleNetEmpty(true);
            }

            // Code 1 rebuilds the whole question screen. Code -404 hides the player and title and
            // fetches the end text. Any other code shows the server message, or a fixed fallback
            // when it is empty. Any exception while parsing or building the screen, such as a
            // missing subject, falls back to the offline view.
            public void handleQuestionResponse(String response) {
                Logger.debug("HappyFragment", "question=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 1) {
                        toggleNetEmpty(false);
                        // question is replaced here, before any view is rebuilt, so every later
                        // step reads the new one.
                        question = GsonUtils.getGson().fromJson(jsonObject.optString("data"), QuestionEntity.class);
                        questionStartTime = System.currentTimeMillis();
                        SpUtil.putString("tab_config", "tab_str", tabStr);

                        Map<String, String> eventData = new HashMap<>();
                        eventData.put("musicId", question.getMusic_id());
                        EventReporter.report("b_answer_show", eventData);
                        // Hands the game count, question id and music id to ActivationHelper on
                        // every shown question.
                        ActivationHelper.activate(question.getTotal_game_count(), question.getQuestion_id(), question.getMusic_id());


                        String preload_url = "";
                        if (question != null && question.getSubject_info() != null) {
                            preload_url = question.getSubject_info().getPlay_url();
                        }

                        // Falls back to the current clip when no next clip is given, so exactly
                        // one preload call always runs here.
                        String preload_next_url = preload_url;
                        if (question != null && question.getNext_subject_info() != null && StringUtils.isNotEmpty(question.getNext_subject_info().getPlay_url())) {
                            preload_next_url = question.getNext_subject_info().getPlay_url();
                        }

                        VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(preload_next_url));
                        // Only the very first load, while currentUrl is still empty, preloads the
                        // current clip. Later current clips were already preloaded as the previous
                        // question's next clip.
                        if (TextUtils.isEmpty(currentUrl)) {
                            VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(preload_url));
                        }
                        // oldUrl is left unchanged here, so until loadSubjectVideo runs, a resume
                        // check sees a mismatch and sets the clip up again.
                        currentUrl = preload_url;
                        lastUrl = preload_url;


                        // Rebuilds the choices: each wrong answer with wrong_status 1 and its own
                        // mask, then the correct one with mask 0, then a shuffle. With three wrong
                        // answers the grid gets four cells, and the correct one can land in any of
                        // them.
                        if (answerModules.size() > 0) answerModules.clear();
                        for (int i = 0; i < question.getSubject_info().getError_answer().size(); i++) {
                            AnswerModule answerModule = new AnswerModule();
                            answerModule.setAnswer_id(question.getSubject_info().getError_answer().get(i).getAnswer_id());
                            answerModule.setAnswer_name(question.getSubject_info().getError_answer().get(i).getAnswer_name());
                            answerModule.setWrong_status(1);
                            answerModule.setWrong_mask(question.getSubject_info().getError_answer().get(i).getWrong_mask());
                            answerModules.add(answerModule);
                        }
                        AnswerModule answerModule = new AnswerModule();
                        answerModule.setAnswer_id(question.getSubject_info().get_id());
                        answerModule.setAnswer_name(question.getSubject_info().getSubject_name());
                        answerModule.setWrong_mask(0);
                        answerModules.add(answerModule);
                        Collections.shuffle(answerModules);

                        smallVideoPlayer.setVisibility(View.VISIBLE);

                        // 流量提示
                        if (!NetworkUtil.isWifiConnected(getContext()) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                            smallVideoPlayer.showWifiDialog();
                        }

                        // Skips loading the cover when submitAnswer already drew this question's
                        // cover as the next one.
                        if (!nextCoverShown) {
                            ImageLoader.load(getContext(), question.getSubject_info().getCover_url(), questionTitleBg);
                        }
                        // Only the exact text "16:9" selects the banded layout, and any other
                        // value gets the full-screen player with the mask. A null show_type
                        // throws, and the catch below shows the offline view.
                        if (question.getSubject_info().getShow_type().equals("16:9")) {
                            smallVideoPlayer.setLayoutParams(videoParams169);
                            maskingBg.setVisibility(View.GONE);
                            smallVideoPlayer.setImgUrl(question.getSubject_info().getCover_url());
                            // The blurred top band is drawn here only when the submit path has not
                            // already drawn it.
                            if (!nextIs169) {
                                videoBgTop.setVisibility(View.VISIBLE);
                                ImageLoader.load(videoBgTop, question.getSubject_info().getCover_url(), R.color.black30, 20, new BlurTransformation(25, 2), RoundCornersTransformation.CornerType.BOTTOM);
                            }

                        } else {
                            smallVideoPlayer.setLayoutParams(fullVideoParams);
                            videoBgTop.setVisibility(View.GONE);
                            maskingBg.setVisibility(View.VISIBLE);
                            smallVideoPlayer.setImgUrl(question.getSubject_info().getCover_url());
                        }
                        // The early drawing serves this load only.
                        nextCoverShown = false;
                        nextIs169 = false;

                        // The first-enter guide holds the clip back; its dismissal starts it.
                        if (!dialogShowing) playVideo();
                        // The adapter gets the new list before showQuestion marks the correct id
                        // and installs the selection listener.
                        answerAdapter.setListData(answerModules);
                        applyLayoutMode();
                        showQuestion();
                        showNoviceReward();
                        loadBannerAd();
                        // Barrage messages from the question are shown only while
                        // RemoteConfig.reviewing is 0.
                        if (RemoteConfig.reviewing == 0) {
                            showBarrageMessages(question.getScroll_msg_list());
                        }

                    } else if (jsonObject.optInt("code") == -404) {
                        // The server has no more questions: the player and title are hidden, and
                        // loadEndConfig later shows the end text in place of the answers.
                        smallVideoPlayer.setVisibility(View.GONE);
                        questionTitle.setVisibility(View.GONE);
                        loadEndConfig();
                    } else {
                        String message = jsonObject.optString("message");
                        if (TextUtils.isEmpty(message)) {
                            message = "请重试";
                        }
                        Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.error("HappyFragment", e);
                    toggleNetEmpty(true);
                }
            }
        });
    }

    /**
     * Skipped unless RemoteConfig.bannerAd is set. It asks the ad manager for a ready banner for
     * one ad and renders it straight into the adapter. Otherwise it fetches one asynchronously and
     * passes the first result to the adapter. Fetch errors are ignored, and each load requests a
     * banner again.
     */
    private void loadBannerAd() {
        if (!RemoteConfig.bannerAd) return;
        UnionAdSlot unionAdSlot = new UnionAdSlot.Builder().setSlotId(UnionAdManager.getBannerSlotId()).setAdCount(1).setExpressViewSize(600, 0).setTemplate(100).build();
        UnionBannerAd unionBannerAd = AdUnionTool.getAdTool().getAdManager().loadBannerAd(unionAdSlot);
        if (unionBannerAd != null) {
            unionBannerAd.render();
            answerAdapter.setBannerAd(unionBannerAd);
        } else {
            AdUnionTool.getAdTool().getAdManager().fetchBannerAd(unionAdSlot, new UnionBannerAd.UnionBannerAdListener() {
                @Override
                public void onLoad(List<UnionBannerAd> list) {
                    // A null list or a null first entry is ignored.
                    if (list == null || list.get(0) == null) return;
                    // 渲染广告UI
                    list.get(0).render();
                    answerAdapter.setBannerAd(list.get(0));
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    /**
     * Fetches the end text into RemoteConfig.endText and calls showQuestion, which then shows it
     * as HTML and hides the answer grid. Network errors and a response without a data object are
     * silently ignored.
     */
    private void loadEndConfig() {
        PostRequest postRequest = RetrofitHttpManager.post("https://api.example/behaviors/config");
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleConfigResponse((String) response);
            }

            public void handleConfigResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (code == 1) {
                        RemoteConfig.endText = dataObject.optString("end_text");
                        showQuestion();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    /**
     * Shows the withdraw guide once per install, only while the page is visible, the question has
     * show_novice_extract set to 1 and RemoteConfig.reviewing is not 1. The stored flag is cleared
     * before the dialog opens.
     */
    private void showNoviceReward() {
        if (!getUserVisibleHint()) return;
        String SP_NAME = "file_user_data";
        String SP_KEY_FIRST_REWARD = "is_first_reward";
        if (question != null && question.getShow_novice_extract() == 1 && SpUtil.getBoolean(SP_NAME, SP_KEY_FIRST_REWARD, true) && RemoteConfig.reviewing != 1) {
            SpUtil.putBoolean(SP_NAME, SP_KEY_FIRST_REWARD, false);
            DialogHelper.showNewWithdrawGuide(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseMusic();
        pauseBarrage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("HappyFragment", "onDestroy ");
        Jzvd.releaseAllVideos();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BoxGuideMessage messageEvent) {
        switch (messageEvent.code) {
            case 1:
            case 3:
                loadQuestion("0", "0");
                break;
            case 2:
                pendingReload = true;
                break;
        }
    }

    /**
     * Releases all player-library videos only when a question with subject info exists. It stops
     * the music player, and pauses and then stops the sound player.
     */
    private void stopMusic() {
        Logger.debug("HappyFragment", ">>>stopMusic");
        if (question != null && question.getSubject_info() != null) {
            releaseVideos();
        }
        if (musicPlayer != null) {
            musicPlayer.stopPlayback();
        }
        if (soundPlayer != null) {
            soundPlayer.pauseSecond();
            soundPlayer.stopPlayback();
        }

    }

    /**
     * Pauses the clip and both audio players without releasing anything, so playback can continue
     * later.
     */
    private void pauseMusic() {
        Logger.debug("HappyFragment", ">>>pauseMusic");
        if (smallVideoPlayer != null) {
            pauseVideo();
        }
        if (musicPlayer != null) {
            musicPlayer.pauseFirst();
        }
        if (soundPlayer != null) {
            soundPlayer.pauseSecond();
        }
    }

    /**
     * Despite the name, it sets the clip up again through playVideo with a fresh data source, and
     * only while the page is visible.
     */
    private void resumeVideo() {
        if (!getUserVisibleHint()) return;
        playVideo();
    }

    /**
     * A non-empty end text takes precedence and replaces the answer grid. Otherwise it needs a
     * loaded question: it sets the question text, animates the grid in, marks the correct answer
     * and wires selection to submitAnswer. It then updates the progress views and, when the
     * question carries a force-video message, plays the popcorn banner.
     */
    private void showQuestion() {
        if (!TextUtils.isEmpty(RemoteConfig.endText)) {
            endText.setVisibility(View.VISIBLE);
            endText.setText(Html.fromHtml(RemoteConfig.endText));
            questionList.setVisibility(View.GONE);
        } else {
            if (question == null) return;
            questionTitle.setText(question.getSubject_info().getQuestion());
            animateQuestionList(questionList);
            updateAnswerAdapter();

            answerAdapter.setOnAnswerSelectListener(new AnswerListAdapter.OnAnswerSelectListener() {
                @Override
                public void onAnswerSelected(int answerPosition) {
                    // When the question has an answer picture, the submit waits 500 ms. A new
                    // selection within that window cancels the pending one, so only the last
                    // choice is submitted.
                    final String answerPic = question.getSubject_info().getAnswer_pic();
                    if (answerPic != null && !TextUtils.isEmpty(answerPic)) {

                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // Interval equals duration, so onTick does nothing useful and onFinish
                        // fires once after 500 ms.
                        countDownTimer = new CountDownTimer(500, 500) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                submitAnswer(answerPosition, "");
                            }
                        }.start();
                    } else {
                        submitAnswer(answerPosition, "");
                    }
                }
            });
            updateLuckViews();
            Logger.info("AppBoxHomeActivity-- 系统版本号 " + (GlobalConfig.getInstance().getOsVersion().contains("6.") || GlobalConfig.getInstance().getOsVersion().contains("7.") || GlobalConfig.getInstance().getOsVersion().contains("5.")));
            // The banner appears only when the message text is non-empty; its head image and HTML
            // text come from the same object.
            if (question.getForce_video_scroll_msg() != null && !TextUtils.isEmpty(question.getForce_video_scroll_msg().getMsg())) {
                ImageLoader.load(iconImage, question.getForce_video_scroll_msg().getHead());
                infoText.setText(Html.fromHtml(question.getForce_video_scroll_msg().getMsg()));

                // A substring check on the OS version string. The Lottie burst plays only when it
                // contains none of "5.", "6." or "7.". So "10" shows it, while "7.1" and also
                // "11.5" hide it.
                if (!GlobalConfig.getInstance().getOsVersion().contains("6.") && !GlobalConfig.getInstance().getOsVersion().contains("7.") && !GlobalConfig.getInstance().getOsVersion().contains("5.")) {
                    boomAnim.setVisibility(View.VISIBLE);
                    boomAnim.setAnimation("boom.json");
                    boomAnim.setImageAssetsFolder("images_boom/");
                    boomAnim.playAnimation();
                } else {
                    boomAnim.setVisibility(View.GONE);
                }
                barrageLayout.setVisibility(View.VISIBLE);

                // Hides the banner and cancels the burst after 2300 ms, which matches the 500 ms
                // grow, 1300 ms hold and 500 ms shrink scheduled below.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boomAnim.setVisibility(View.GONE);
                        barrageLayout.setVisibility(View.GONE);
                        boomAnim.cancelAnimation();
                    }
                }, 2300);
                barrageLayout.setVisibility(View.VISIBLE);

                // Grows the banner from nothing about its center over 500 ms and keeps the end
                // state. The end listener then waits 1300 ms before a matching 500 ms shrink.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(500);
                barrageLayout.setAnimation(scaleAnimation);
                scaleAnimation.start();
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                scaleAnimation.setDuration(500);
                                barrageLayout.setAnimation(scaleAnimation);
                                scaleAnimation.start();
                                scaleAnimation.setFillAfter(true);
                            }
                        }, 1300);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // Plays the banner's sound effect each time the banner is shown.
                MusicPlayer.getEffectInstance().playRawResource(getActivity(), R.raw.boom_bg);
            }
        }
    }

    /**
     * Fills the progress area from the question. With can_luck 1 it plays an animated badge and
     * shows can_luck_level out of next_luck_level. Otherwise it shows the static icon, a
     * highlighted tip and game_level out of next_luck_level. It then sets the day-reward caption
     * and either loops the day-reward animation or parks it at frame 0.
     */
    private void updateLuckViews() {
        setRightNum(question.getGame_level());

        syncWinStreak();


        // 猜歌 进度
        Logger.debug("HappyFragment", "content questionEntity.getCan_luck() " + question.getCan_luck());

        if (question.getCan_luck() == 1) {
            redCgAnim.setVisibility(View.VISIBLE);
            redCgIcon.setVisibility(View.GONE);
            // The draw variant is chosen from level 6 up, unless both tcFlag and the account's
            // cashFlag are true. For example, level 7 with tcFlag false gives the draw badge, and
            // level 5 always gives the withdraw badge.
            if (question.getGame_level() >= 6 && (!RemoteConfig.tcFlag || !UserAccount.getInstance().cashFlag)) {
                guessTipsText.setText(getResources().getString(R.string.tips_song_2));
                redCgAnim.setImageAssetsFolder("images_choujiang");
                redCgAnim.setAnimation("choujiang_data.json");
                redCgAnim.playAnimation();
            } else {
                guessTipsText.setText(getResources().getString(R.string.tips_song_3));
                redCgAnim.setImageAssetsFolder("images_tixian");
                redCgAnim.setAnimation("tixian_data.json");
                redCgAnim.playAnimation();
            }
            redCgAnim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.report("u_click_home_chou_jiang", null);
                    TaskNavigator.navigate("key_my_page");

                }
            });
            progressAllText.setText("/" + question.getNext_luck_level());
            progressText.setText("" + question.getCan_luck_level());
            progressBar.setMax(question.getNext_luck_level());
            progressBar.setProgress(question.getCan_luck_level());
        } else {
            redCgAnim.setVisibility(View.GONE);
            redCgIcon.setVisibility(View.VISIBLE);
            String value = " 提现 ";
            if (question.getGame_level() >= 6 && (!RemoteConfig.tcFlag || !UserAccount.getInstance().cashFlag)) {
                value = " 抽奖 ";
            }
            // The template receives the next_extract value padded with spaces, plus one of two
            // fixed labels. The span items reuse those exact strings so that the same substrings
            // get the highlight color, size and bold.
            String content = String.format(getResources().getString(R.string.tips_song), " " + question.getNext_extract() + " ", value);
            try {
                List<SpanUtils.SpanItem> boldSpans = new ArrayList<>();
                boldSpans.add(new SpanUtils.SpanItem(" " + question.getNext_extract() + " ", DensityUtils.sp2px(getContext(), 14), Color.parseColor("#FFE16F"), true));
                boldSpans.add(new SpanUtils.SpanItem(value, DensityUtils.sp2px(getContext(), 14), Color.parseColor("#FFE16F"), true));
                CharSequence finalText = SpanUtils.build(getContext(), content, boldSpans);
                guessTipsText.setText(finalText);


                // The progress bar is updated inside the try, so if building the spans throws,
                // only the plain tip is set and the bar keeps its old values.
                progressAllText.setText("/" + question.getNext_luck_level());
                progressText.setText("" + question.getGame_level());
                progressBar.setMax(question.getNext_luck_level());
                progressBar.setProgress(question.getGame_level());
            } catch (Exception e) {
                Logger.debug("HappyFragment", "content Exception " + e);
                guessTipsText.setText(content);
            }
        }
        // Without the lottery text view the day-reward section below is skipped entirely.
        if (lotteryText == null) return;

        if (question.getDay_icon() != null && StringUtils.isNotEmpty(question.getDay_icon().getBottom_desc())) {
            lotteryText.setText(question.getDay_icon().getBottom_desc());
        }
        // A missing day_icon, or any icon_status other than 0, makes the day-reward animation loop
        // forever; status 0 parks it on frame 0.
        if (question.getDay_icon() == null || question.getDay_icon().getIcon_status() != 0) {
            if (dayRewardAnim == null) return;
            String SP_NAME_GUIDE = "file_answer_data";
            String SP_KEY_LOTTIE_GUIDE = "key_show_lottie_guide";
            // The guide hint pulses once per install: scale 1 to 1.15 and back every 500 ms,
            // repeating without end until the day reward is tapped and hides it.
            if (SpUtil.getBoolean(SP_NAME_GUIDE, SP_KEY_LOTTIE_GUIDE, true)) {
                guideImage.setVisibility(View.VISIBLE);
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(guideImage, "scaleX", 1, 1.15f, 1);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(guideImage, "scaleY", 1, 1.15f, 1);
                scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                set.setDuration(500);
                set.setInterpolator(new DecelerateInterpolator());
                set.play(scaleXAnimator).with(scaleYAnimator);
                set.start();
                SpUtil.putBoolean(SP_NAME_GUIDE, SP_KEY_LOTTIE_GUIDE, false);

            }

            dayRewardAnim.setVisibility(View.VISIBLE);
            dayRewardAnim.setImageAssetsFolder("images_day_reward");
            dayRewardAnim.setAnimation("data_day_reward.json");
            dayRewardAnim.setRepeatCount(ValueAnimator.INFINITE);
            dayRewardAnim.playAnimation();
        } else {
            dayRewardAnim.setVisibility(View.VISIBLE);
            dayRewardAnim.setImageAssetsFolder("images_day_reward");
            dayRewardAnim.setAnimation("data_day_reward.json");
            dayRewardAnim.cancelAnimation();
            dayRewardAnim.setProgress(0);
        }
    }

    /**
     * Redraws the streak only when total_game_count differs from the last call. With counts 4 then
     * 4 it is drawn once; with 4 then 5 it is drawn twice. It does nothing while
     * RemoteConfig.reviewing is 1.
     */
    public void syncWinStreak() {
        // 连对 数
        if (RemoteConfig.reviewing == 1) return;
        if (lastGameCount != question.getTotal_game_count()) {
            showWinStreak(question.getContinuous_win());
            lastGameCount = question.getTotal_game_count();
        } else {
            lastGameCount = question.getTotal_game_count();
        }
    }

    /**
     * Tells the adapter which answer id is correct, so it can mark results after a selection.
     */
    private void updateAnswerAdapter() {
        if (answerAdapter != null && question != null) {
            answerAdapter.handleAnswer(question.getSubject_info().get_id());
        }
    }

    @Override
    public void updateAccountInfo() {
        Logger.debug("HappyFragment", "updateAccountInfo  ");
        refreshTitleView();
        if (UserAccount.getInstance().canLuck == 1) {
            redCgAnim.setVisibility(View.VISIBLE);
            redCgIcon.setVisibility(View.GONE);
            if (UserAccount.getInstance().gameLevel >= 6 && (!RemoteConfig.tcFlag || !UserAccount.getInstance().cashFlag)) {
                guessTipsText.setText(getResources().getString(R.string.tips_song_2));
                redCgAnim.setImageAssetsFolder("images_choujiang");
                redCgAnim.setAnimation("choujiang_data.json");
                redCgAnim.playAnimation();
            } else {
                guessTipsText.setText(getResources().getString(R.string.tips_song_3));
                redCgAnim.setImageAssetsFolder("images_tixian");
                redCgAnim.setAnimation("tixian_data.json");
                redCgAnim.playAnimation();
            }
            redCgAnim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.report("u_click_home_chou_jiang", null);
                    TaskNavigator.navigate("key_my_page");
                }
            });
            progressAllText.setText("/" + UserAccount.getInstance().nextLuckLevel);
            progressText.setText("" + UserAccount.getInstance().canLuckLevel);
            progressBar.setMax(UserAccount.getInstance().nextLuckLevel);
            progressBar.setProgress(UserAccount.getInstance().canLuckLevel);
        } else {
            redCgAnim.setVisibility(View.GONE);
            redCgIcon.setVisibility(View.VISIBLE);
            String value = " 提现 ";
            if (UserAccount.getInstance().gameLevel >= 6 && (!RemoteConfig.tcFlag || !UserAccount.getInstance().cashFlag)) {
                value = " 抽奖 ";
            }
            String content = String.format(getResources().getString(R.string.tips_song), " " + UserAccount.getInstance().nextExtract + " ", value);
            try {
                List<SpanUtils.SpanItem> boldSpans = new ArrayList<>();
                boldSpans.add(new SpanUtils.SpanItem(" " + UserAccount.getInstance().nextExtract + " ", DensityUtils.sp2px(getContext(), 14), Color.parseColor("#FFE16F"), true));
                boldSpans.add(new SpanUtils.SpanItem(value, DensityUtils.sp2px(getContext(), 14), Color.parseColor("#FFE16F"), true));
                CharSequence finalText = SpanUtils.build(getContext(), content, boldSpans);
                guessTipsText.setText(finalText);
                progressAllText.setText("/" + UserAccount.getInstance().nextLuckLevel);
                progressText.setText("" + UserAccount.getInstance().gameLevel);
                progressBar.setMax(UserAccount.getInstance().nextLuckLevel);
                progressBar.setProgress(UserAccount.getInstance().gameLevel);
            } catch (Exception e) {
                Logger.debug("HappyFragment", "content Exception " + e);
                guessTipsText.setText(content);
            }

        }
    }

    /**
     * Sends the selected answer unless no question is loaded, the tap is too fast or a submit is
     * already running. A reply to a resubmission from a dialog (messageInfo non-empty) goes
     * straight to the reward toast and the next question. Otherwise the next cover is drawn early,
     * then the reply is parsed and a result or exception dialog opens with callbackListener.
     */
    private void submitAnswer(int answerPosition, String messageInfo) {
        Logger.debug("HappyFragment", "submitAnswer  messageInfo>>" + messageInfo);
        if (question != null && !ClickUtils.isFastClick() && !isSubmitting.get()) {
            long local_used_time = 0;
            long agreement_time = 0;
            long local_used_time_used = 0;

            // Both times are read from the ad SDK's preferences. If local_used_time is stored as
            // 1,000,000 and now is 1,065,000, 65 seconds are sent. An agreement_time of 1,030,000
            // sends 30 seconds. If nothing is stored, both are 0.
            String lastTime = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("local_used_time", 0) + "";
            if (Long.parseLong(lastTime) > 0) {
                long agreementTime = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("agreement_time", 0);
                local_used_time = System.currentTimeMillis() - Long.parseLong(lastTime);
                if (agreementTime > 0) agreement_time = agreementTime - Long.parseLong(lastTime);
            }
            local_used_time_used = local_used_time / 1000;
            Logger.debug("HappyFragment", "loadData  local_used_time>>" + local_used_time_used);
            long agreement_time_used = agreement_time / 1000;
            Logger.debug("HappyFragment", "loadData  agreement_time>>" + agreement_time_used);


            Map<String, String> jsonMap = new HashMap<>();
            jsonMap.put("question_id", question.getQuestion_id());
            // answerPosition is a position in answerModules, so it must be below the list size.
            jsonMap.put("answer_id", answerModules.get(answerPosition).getAnswer_id() + "");
            // re=1 marks a submission made again from a dialog with its message.
            if (StringUtils.isNotEmpty(messageInfo)) {
                jsonMap.put("re", "1");
            }
            jsonMap.put("select_tab", selectTab);
            selectTab = "";

            jsonMap.put("local_used_time", local_used_time_used + "");
            jsonMap.put("agreement_time", agreement_time_used + "");

            // Set only after the body is built, so a failure above does not leave submissions
            // blocked.
            isSubmitting.set(true);
            titleView.setCanUpdateCoin(false);

            // A pending delayed submit from the answer-picture path must not fire after this one.
            if (countDownTimer != null) countDownTimer.cancel();
            String requestData = RemoteConfig.isEncrypt ? AesUtils.encrypt(new Gson().toJson(jsonMap)) : new Gson().toJson(jsonMap);
            PostRequest postRequest = RetrofitHttpManager.post("https://api.example/game/submit_answer").params("business_data", requestData);
            postRequest.execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object response) {
                    handleSubmitResponse((String) response);
                }

                public void handleSubmitResponse(String response) {
                    Logger.debug("HappyFragment", "submitAnswer=" + response);
                    // Cleared before any parsing, so the next question can be submitted even if
                    // this reply turns out to be malformed.
                    isSubmitting.set(false);
                    // The reward branch ignores the response body and returns after starting the
                    // reload.
                    if (StringUtils.isNotEmpty(messageInfo)) {
                        UserAccount.getInstance().refreshUserInfo();
                        MusicPlayer.getMusicInstance().playRawResource(getActivity(), R.raw.coin_rounnd);
                        titleView.setCanUpdateCoin(true);
                        coinAnim.setVisibility(View.VISIBLE);
                        coinAnim.playAnimation();

                        DialogHelper.showPassLevelRewardToast(messageInfo);
                        loadQuestion("0", "0");
                        return;
                    } else {
                        // Draws the next question's cover into the title background right away and
                        // sets nextCoverShown and nextIs169, which the next load reads and then
                        // resets. The blurred top band is shown again only when the next clip is
                        // 16:9.
                        videoBgTop.setVisibility(View.GONE);
                        if (question.getNext_subject_info() != null && StringUtils.isNotEmpty(question.getNext_subject_info().getCover_url())) {
                            ImageLoader.load(getContext(), question.getNext_subject_info().getCover_url(), questionTitleBg);
                            nextCoverShown = true;
                            if (question.getNext_subject_info().getShow_type().equals("16:9")) {
                                nextIs169 = true;
                                videoBgTop.setVisibility(View.VISIBLE);
                                ImageLoader.load(videoBgTop, question.getNext_subject_info().getCover_url(), R.color.black30, 20, new BlurTransformation(25, 2), RoundCornersTransformation.CornerType.BOTTOM);
                            } else {
                                nextIs169 = false;
                            }
                        }
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("code") == 1) {
                            // A reply without a data object throws here and ends in the exception
                            // dialog with a fixed message.
                            AnswerEntity answerEntity = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), AnswerEntity.class);

                            Map<String, String> jsonMap = new HashMap<>();
                            jsonMap.put("musicId", answerEntity.getMusic_id());
                            EventReporter.report("b_question_click", jsonMap);
                            // Media stops under the dialog only when keepMusicFlag is 0 and
                            // resultDialogStyle is 0 or 1; with any other combination the clip
                            // keeps playing.
                            if (RemoteConfig.keepMusicFlag == 0 && (RemoteConfig.resultDialogStyle == 0 || RemoteConfig.resultDialogStyle == 1)) {
                                stopMusic();
                            }
                            // The level and id come from the question that was answered, not from
                            // the reply.
                            if (question != null) {
                                answerEntity.setGame_level(question.getGame_level());
                                answerEntity.setQuestion_id(question.getQuestion_id());
                            }
                            DialogHelper.showAnswerResultDialog(getActivity(), answerEntity, questionStartTime, callbackListener);
                        } else {
                            if (RemoteConfig.keepMusicFlag == 0 && (RemoteConfig.resultDialogStyle == 0 || RemoteConfig.resultDialogStyle == 1)) {
                                stopMusic();
                            }
                            DialogHelper.showAnswerExceptionDialog(getActivity(), jsonObject.optString("message"), callbackListener);
                        }
                    } catch (Exception e) {
                        Logger.debug("HappyFragment", "submitAnswer error:" + e.getMessage());
                        if (RemoteConfig.keepMusicFlag == 0 && (RemoteConfig.resultDialogStyle == 0 || RemoteConfig.resultDialogStyle == 1)) {
                            stopMusic();
                        }
                        DialogHelper.showAnswerExceptionDialog(getActivity(), "数据异常", callbackListener);
                    }
                }

                @Override
                public void onError(ApiException e) {
                    isSubmitting.set(false);
                    // A network failure always stops media, whatever the remote flags say, before
                    // showing the exception dialog.
                    stopMusic();
                    DialogHelper.showAnswerExceptionDialog(getActivity(), "网络异常", callbackListener);
                    Logger.debug("HappyFragment", "submitAnswer >>>>onError");
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("setUserVisibleHint", "onResume updateShareData>>mCurrentUrl " + currentUrl + " mOldUrl " + oldUrl);
        initImmersionBar();
        refreshTitleView();
        if ((!TextUtils.isEmpty(currentUrl) && currentUrl.equals(oldUrl)) || (!TextUtils.isEmpty(lastUrl) && lastUrl.equals(oldLastUrl))) {
            resumeVideo();
        } else {
            loadSubjectVideo();
        }

        if (pendingReload) {
            pendingReload = false;
            loadQuestion("0", "0");
        }

        String SP_NAME = "file_user_data";
        String SP_KEY_BARRAGE_STATUS = "key_barrage_status";
        boolean barrageStatus = SpUtil.getBoolean(SP_NAME, SP_KEY_BARRAGE_STATUS, true);
        if (question != null && barrageStatus) {
            resumeBarrage();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (musicPlayer != null) {
            musicPlayer.releasePlayback();
        }
        if (soundPlayer != null) {
            soundPlayer.releasePlayback();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();

        }
        callbackListener = null;
        UserAccount.getInstance().removeAccountListener(this);
    }


    @Override
    public void initImmersionBar() {
        if (getUserVisibleHint() && getActivity() != null) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }


    /**
     * With RemoteConfig.reviewing set to 1, it hides the progress, bottom and day-reward areas
     * along with the barrage and its switch. Otherwise it shows only the first three, and the
     * barrage's visibility stays with the barrage methods.
     */
    private void applyLayoutMode() {
        if (RemoteConfig.reviewing == 1) {
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            rootView.findViewById(R.id.bottom_view).setVisibility(View.GONE);
            rootView.findViewById(R.id.day_reward_view).setVisibility(View.GONE);
            barrageSwitchIcon.setVisibility(View.GONE);
            barrageView.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.day_reward_view).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent messageEvent) {
        switch (messageEvent.code) {
            case 7:
                loadQuestion("0", question.getQuestion_id());
                return;
            case 8:
                if (!DialogHelper.luckListDialog.isShowing()) return;
                showLuckDrawDialog();
                break;
            case 9:
                showLuckDrawDialog();
                break;
        }
    }

    /**
     * Asks a logged-out user to log in. Otherwise it fetches the lucky-day info, parses the raw
     * response into LuckListEntry and shows the list dialog; parse failures are only logged.
     */
    private void showLuckDrawDialog() {
        if (!UserAccount.getInstance().isLoggedIn()) {
            DialogHelper.createWxLoginDialog(getContext());
        } else {
            PostRequest postRequest = RetrofitHttpManager.post("https://api.example/reward/lucky_day_info");
            postRequest.execute(new JsonCallBack() {
                @Override
                public void onSuccess(Object response) {
                    handleLuckDayInfo((String) response);
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                }

                public void handleLuckDayInfo(String response) {
                    super.onSuccess(response);
                    Logger.debug("getLuckData", response);
                    try {
                        LuckListEntry luckEntry = new Gson().fromJson(response, LuckListEntry.class);
                        DialogHelper.showLuckListDialog(getContext(), luckEntry);
                    } catch (Exception e) {
                        Logger.debug("getLuckData", e.getMessage());
                    }
                }
            });
        }
    }


    /**
     * Releases every video held by the player library, not just this page's player.
     */
    public void releaseVideos() {
        Jzvd.releaseAllVideos();
    }

    /**
     * Pauses the small player in place.
     */
    public void pauseVideo() {
        smallVideoPlayer.pausePlayback();
    }

    /**
     * Needs a loaded question with subject info. It points the player at the proxied URL of the
     * clip, loops it, and sets it up at normal screen size with the system media engine. It offers
     * the data-usage dialog off wifi once, then starts playback.
     */
    public void playVideo() {
        JZDataSource dataSource = new JZDataSource(BaseApplication.getProxy().getProxyUrl(question.getSubject_info().getPlay_url()), "");
        dataSource.looping = true;
        smallVideoPlayer.setUp(dataSource, Jzvd.SCREEN_NORMAL, JZMediaSystem.class);
        if (!NetworkUtil.isWifiConnected(getContext()) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
            smallVideoPlayer.showWifiDialog();
        }
        smallVideoPlayer.startVideo();
    }
}
