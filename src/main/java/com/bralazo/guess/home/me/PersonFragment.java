/*
 * Runs the personal tab: it shows the account's cash, avatar, id and level, loads the withdraw
 * denominations and reward entries from the server, and starts the withdraw, lucky draw and
 * reward-video flows. loadWithdrawData posts the params, parseResult fills mWithdrawItems,
 * mDlWithdrawItems, mRewardInfos and mCashEntity, and then setupWithdrawGrid and showRewardList
 * draw them. selectPos is the shared index that item taps, startCashing, updateVideoButton and
 * updateExtractProgress all read. NewbieGuide overlays are built after a view post, started by
 * PersonRefreshMessageEvent codes arriving over EventBus and by the reward and denomination flows.
 * The account listener and the EventBus registration start in onCreateView and end in
 * onDestroyView.
 */
package com.bralazo.guess.home.me;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.bralazo.guess.customview.TickProgress;
import com.bralazo.guess.home.me.cash.CashingInfoAdapter;
import com.bralazo.guess.home.me.cash.RewardAdapter;
import com.bralazo.guess.home.me.entity.CashEntity;
import com.bralazo.guess.home.me.entity.RewardInfoEntity;
import com.bralazo.guess.home.me.entity.WithdrawItemData;
import com.bralazo.guess.home.me.setting.PersonalSettingsActivity;
import com.bralazo.guess.home.me.withdraw.CashingRecordActivity;
import com.bralazo.guess.home.me.withdraw.WxWithdrawActivity;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.box.utils.GridSpacingItemDecoration;

import com.gyf.immersionbar.ImmersionBar;
import app.guess.UnionAdManager;
import app.guess.TaskNavigator;
import app.guess.StateManager;
import app.guess.LuckyDrawDialog;
import app.guess.TaskApi;
import app.guess.ClickUtils;
import app.guess.UserAccount;
import app.guess.EventReporter;
import app.guess.RemoteConfig;
import app.guess.DialogHelper;
import app.guess.DensityUtils;
import app.guess.KefuHelper;
import app.guess.ToastUtils;
import app.guess.SpanUtils;
import app.guess.WithdrawHelper;
import app.guess.HtmlTagHandler;
import app.guess.HtmlFormatter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.guess.ImageLoader;
import app.guess.Logger;
import app.guess.NetworkUtil;
import app.guess.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements UserAccount.AccountListener, so account changes call updateAccountInfo, which redraws
 * the header from UserAccount.
 */
public class PersonFragment extends BaseFragment implements UserAccount.AccountListener {
    private static final String TAG = "PersonFragment";
    private View mRootView;
    private TextView mMyCash, mCashingInfoText;
    private ImageView mIvWithdrawGuide, mLoockVideo, mUserImg;
    private TextView mCashingNoticeText, mTitleText, mKefuText;
    private RecyclerView mGridCashing;
    private NestedScrollView mLayoutContent;
    private LinearLayout mLayoutEmpty;
    private ProgressBar mLevelProgress;
    private TextView mProScheduleText, mLvInfoText;
    private TextView mTickProgressText, mtvLevel, mUserId;
    private TickProgress mTickProgress;
    private RelativeLayout mLevelProgressLayout;
    private RelativeLayout mTickProgressLayout;
    private RelativeLayout mTickImgLayout;

    /**
     * Copied from show_lucky_guide on each successful load, with a default of 0. showRewardList
     * opens the lottery guide only when this is 1 and at least one reward entry exists.
     */
    private int luckyGuideType;
    private CashingInfoAdapter mCashingInfoAdapter;

    /**
     * Parsed from extract_cashs. The grid adapter holds this same list object, so parseResult
     * clears and refills it in place and then notifies, rather than assigning a new list.
     */
    private ArrayList<WithdrawItemData> mWithdrawItems = new ArrayList<>();
    /**
     * Reward entries from reward_info, handed by reference to RewardAdapter and cleared at the
     * start of every parseResult.
     */
    private ArrayList<RewardInfoEntity> mRewardInfos = new ArrayList<>();
    /**
     * Filled from the optional dl_extract_cashes array. In this class it is read only in the size
     * check that decides whether setupWithdrawGrid runs.
     */
    private ArrayList<WithdrawItemData> mDlWithdrawItems = new ArrayList<>();
    private RewardAdapter mRewardAdapter;
    /**
     * Kept so that a new pulse can cancel the old one and hideWithdrawGuide can stop it.
     */
    private AnimatorSet withdrawGuideAnimator;
    private RecyclerView mRewardRecyclerView;
    private ImageView mRightImg1, mRightImg2;
    /**
     * Layout params for the two tick marks, reused on each update. updateExtractProgress rewrites
     * only their leftMargin.
     */
    private RelativeLayout.LayoutParams mParams1, mParams2;

    /**
     * Gson copy of the whole data object. updateExtractProgress reads extract_cashs from it at
     * selectPos, so a successful load must have set it before any grid update.
     */
    private CashEntity mCashEntity;
    /**
     * Index of the chosen denomination, shared by item taps, startCashing and the progress views.
     * It is kept across reloads, so after a refresh it points at whichever item now sits at that
     * index.
     */
    private int selectPos = 0;
    private Handler mHandler = new Handler();
    /**
     * Last avatar URL passed to ImageLoader. It is compared with the account's avatar so that an
     * unchanged image is not loaded again.
     */
    private String userImgUrl = "";
    /**
     * Created together with the grid adapter. showPassLevelGuide reads children from it, so it
     * stays null until setupWithdrawGrid has run.
     */
    private GridLayoutManager mManager;
    private boolean mRewardGuidePending;
    /**
     * Read from cash_coupon_balance with a default of 0 and mirrored into
     * UserAccount.cashBalanceCache.
     */
    private double mCash_coupon_balance = 0;

    private View llCashing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view to the container itself.
        mRootView = inflater.inflate(R.layout.fragment_game_personal, container, false);
        // Views must be looked up before listeners are bound. initViews also draws the header from
        // the cached account data.
        initViews();
        bindClickListeners();
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        // Loads only when this is already the visible tab. Otherwise the load waits for
        // setUserVisibleHint(true).
        if (getUserVisibleHint()) loadWithdrawData("");
        return mRootView;
    }

    /**
     * Called from setUserVisibleHint each time the tab becomes visible after its view exists.
     */
    private void refreshStatus(){
        StateManager.reset();
    }

    private void initViews() {
        mTickProgress = mRootView.findViewById(R.id.tickprogress);
        mTickImgLayout = mRootView.findViewById(R.id.tick_img_view);
        mtvLevel = mRootView.findViewById(R.id.tv_level);
        mTickProgressText = mRootView.findViewById(R.id.tickprogress_tv);
        mTickProgressLayout = mRootView.findViewById(R.id.tickprogress_view);
        mRightImg1 = mRootView.findViewById(R.id.tick_img1);
        mRightImg2 = mRootView.findViewById(R.id.tick_img2);
        // Two separate params objects, so each tick mark keeps its own margin.
        mParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMyCash = mRootView.findViewById(R.id.tv_my_cash);
        mKefuText = mRootView.findViewById(R.id.tv_connect_kefu);
        mCashingInfoText = mRootView.findViewById(R.id.txt_cashing_info);
        mUserId = mRootView.findViewById(R.id.user_id);
        mUserImg = mRootView.findViewById(R.id.user_img);
        mIvWithdrawGuide = mRootView.findViewById(R.id.iv_guide_withdraw);
        mLoockVideo = mRootView.findViewById(R.id.look_video_btn);
        mCashingNoticeText = mRootView.findViewById(R.id.txt_cashing_notice);
        mTitleText = mRootView.findViewById(R.id.tv_title);
        mGridCashing = mRootView.findViewById(R.id.grid_cashing);
        // The grid sits inside the NestedScrollView. Dropping focus and nested scrolling keeps it
        // from taking focus or scrolling on its own, so the outer scroll view scrolls the whole
        // page.
        mGridCashing.clearFocus();
        mGridCashing.setFocusable(false);
        mGridCashing.setFocusableInTouchMode(false);
        mGridCashing.setNestedScrollingEnabled(false);
        mLayoutEmpty = mRootView.findViewById(R.id.layout_net_empty);
        mLayoutContent = mRootView.findViewById(R.id.layout_content);
        mLevelProgressLayout = mRootView.findViewById(R.id.lay_lv_progress);
        mLevelProgress = mRootView.findViewById(R.id.lv_progress);
        mProScheduleText = mRootView.findViewById(R.id.pro_schedule);
        mLvInfoText = mRootView.findViewById(R.id.lv_info);
        llCashing =  mRootView.findViewById(R.id.lay_withdraw);
        // Fills cash, avatar, id and level right away from UserAccount, before any network result
        // arrives.
        updateUserInfo();
    }
    //切换内容与空白页显示
    private void showEmptyState(boolean show) {
        // Used when there is no network, when the request fails, and when parsing throws. The
        // empty layout then acts as a retry button.
        if (show) {
            mLayoutContent.setVisibility(View.GONE);
            mLayoutEmpty.setVisibility(View.VISIBLE);
            // The listener is set again on each call. A tap retries loadWithdrawData, which checks
            // visibility and network once more.
            mLayoutEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadWithdrawData("");
                }
            });
            // The withdraw button layout hides and shows together with the content.
            llCashing.setVisibility(View.GONE);
        } else {
            mLayoutContent.setVisibility(View.VISIBLE);
            mLayoutEmpty.setVisibility(View.GONE);
            llCashing.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Starts a pulse on the guide arrow: both scales go 1 to 1.1 to 1 over 500 ms with decelerate
     * easing and repeat forever. Passing false does nothing; hideWithdrawGuide is what stops the
     * pulse.
     */
    private void showWithdrawGuide(boolean show) {
        if (show) {
            mIvWithdrawGuide.setVisibility(View.VISIBLE);
            mIvWithdrawGuide.setFocusable(false);
            mIvWithdrawGuide.setFocusableInTouchMode(false);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mIvWithdrawGuide, "scaleX", 1f, 1.1f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mIvWithdrawGuide, "scaleY", 1f, 1.1f, 1f);
            // The repeat count is set on each child animator because AnimatorSet has no repeat
            // setting of its own.
            scaleX.setRepeatCount(ObjectAnimator.INFINITE);
            scaleY.setRepeatCount(ObjectAnimator.INFINITE);
            // A duration set on the AnimatorSet applies to every child, so each scale cycle lasts
            // 500 ms.
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(scaleX).with(scaleY);
            mIvWithdrawGuide.bringToFront();
            // Cancels any earlier pulse first, so repeated selections never leave two infinite
            // animators running on the arrow.
            if (withdrawGuideAnimator != null) withdrawGuideAnimator.cancel();
            withdrawGuideAnimator = animatorSet;
            animatorSet.start();
        }
    }
    /**
     * Acts only while the arrow is visible. Cancelling the stored AnimatorSet is what stops the
     * property animation, because clearAnimation only clears view animations.
     */
    private void hideWithdrawGuide() {
        if (mIvWithdrawGuide != null && mIvWithdrawGuide.getVisibility() == View.VISIBLE) {
            mIvWithdrawGuide.clearAnimation();
            if (withdrawGuideAnimator != null) withdrawGuideAnimator.cancel();
            mIvWithdrawGuide.setVisibility(View.GONE);
        }
    }
    /**
     * Sets up or refreshes the reward list from mRewardInfos, then may open a guide on its first
     * row. The adapter and a vertical LinearLayoutManager are created once; later calls only
     * notify, since the adapter already holds the refilled list.
     */
    private void showRewardList() {
        mRewardRecyclerView = mRootView.findViewById(R.id.reward_recyclerview);
        mRewardRecyclerView.clearFocus();
        mRewardRecyclerView.setFocusable(false);
        mRewardRecyclerView.setFocusableInTouchMode(false);
        // Same focus and nested-scroll setup as the grid, so the outer NestedScrollView does the
        // scrolling.
        mRewardRecyclerView.setNestedScrollingEnabled(false);
        if (mRewardAdapter == null) {
            mRewardAdapter = new RewardAdapter(mRewardInfos, getActivity());
            //竖直方向排列

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRewardRecyclerView.setLayoutManager(layoutManager);
            mRewardRecyclerView.setAdapter(mRewardAdapter);
        } else {
            mRewardAdapter.notifyDataSetChanged();
        }
        // Example: show_lucky_guide 1 with two reward entries opens the lottery guide on entry 0.
        // With no entries, nothing opens.
        if (luckyGuideType == 1 && mRewardInfos.size() > 0) {
            showRewardLotteryGuide(mRewardInfos.get(0));
        }
        // mRewardGuidePending is set by event code 2 and cleared when the reward guide is tapped, so
        // the guide comes back on each reload until then.
        if (mRewardGuidePending) {
            if(mRewardInfos == null || mRewardInfos.size() <= 0){
                return;
            }
            showRewardWithdrawGuide(mRewardInfos.get(0));
        }
    }


    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        // The balance is printed as its raw value with 元 appended. For example, 1.5 shows as 1.5元.
        mMyCash.setText(String.valueOf(UserAccount.getInstance().getCashBalance()) + "元");

        //头像地址为空或有变化时重新加载
        if (StringUtils.isEmpty(userImgUrl) || !userImgUrl.equals(UserAccount.getInstance().getAvatarImage())) {
            userImgUrl = UserAccount.getInstance().getAvatarImage();
            ImageLoader.load(mUserImg, UserAccount.getInstance().getAvatarImage(), R.drawable.avatar_default);
        }
        // Shows as id, a full-width colon, then the user id.
        if (mUserId != null) mUserId.setText("id" + "：" + UserAccount.getInstance().getUserId());
        mtvLevel.setText("Lv." + UserAccount.getInstance().getLevel());
    }

    /**
     * Returns the denomination at selectPos, or null when the index is out of range, such as
     * selectPos 0 on an empty list. The exception is caught and printed, not thrown, and
     * startCashing stops on null.
     */
    private WithdrawItemData getSelectedWithdrawItem() {
        try {
            return mWithdrawItems.get(selectPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers this fragment as an account listener, which onDestroyView removes again, and binds
     * the header buttons.
     */
    private void bindClickListeners() {
        UserAccount.getInstance().addAccountListener(this);
        mRootView.findViewById(R.id.btn_personal_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick keyed on the view id drops rapid repeat taps on this button.
                if (ClickUtils.isFastClick(v.getId())) {
                    return;
                }
                if (!UserAccount.getInstance().isLoggedIn()) { // 请先登录
                    DialogHelper.createWxLoginDialog(getActivity());
                } else { // 跳转个人设置界面
                    getActivity().startActivity(new Intent(getActivity(), PersonalSettingsActivity.class));
                }
            }
        });
        mRootView.findViewById(R.id.btn_cashing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(v.getId())) {
                    return;
                }
                startCashing();
            }
        });
        mRootView.findViewById(R.id.txt_cashing_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No login check here: the record page opens for any user.
                getActivity().startActivity(new Intent(getActivity(), CashingRecordActivity.class));
            }
        });
    }

    /**
     * 提现按钮点击
     */
    private void startCashing() {
        // Reporting happens before any check, so taps that end in a login dialog or a toast are
        // counted too.
        EventReporter.report("b_click_cashing_btn",null);
        if (UserAccount.getInstance().isLoggedIn() && !UserAccount.getInstance().isTourist()) {
            EventReporter.report("u_click_withdraw2_login",null);
        }else {
            EventReporter.report("u_click_withdraw2_no_login",null);
        }
        // A tourist counts as not logged in here, so tourists also get the login dialog.
        if (!UserAccount.getInstance().isLoggedIn() || UserAccount.getInstance().isTourist()) { // 请先登录
            DialogHelper.createWxLoginDialog(getActivity());
        } else {
            WithdrawItemData withdrawItemData = getSelectedWithdrawItem();
            if (withdrawItemData == null)
                return;
            //根据拒绝原因弹窗说明
            if (StringUtils.isNotEmpty(withdrawItemData.getReject_desc()) && StringUtils.isNotEmpty(withdrawItemData.getReject_flag())){
                // A reject flag of login or balance opens an explanatory dialog, but the method
                // does not return. The non-empty reject_desc then reaches the toast check below
                // and stops there. Other flags skip the dialog.
                if (withdrawItemData.getReject_flag().equals("login")){
                    DialogHelper.showTixianTipsDialog(getContext(),"已满足登录条件",withdrawItemData.getReject_desc(),"当前答题数：",withdrawItemData.getGame_level() + "首");
                }else if (withdrawItemData.getReject_flag().equals("balance")){
                    // Gold coins convert at 100000 per unit, rounded half-up to two places. For
                    // example, 123456 coins gives 1.23456 and then 1.23, which the dialog adds to
                    // the cash balance.
                    double goldCoinBalance = new BigDecimal(UserAccount.getInstance().getGoldCoinBalance() / 100000.0f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    DialogHelper.showTixianTipsDialog(getContext(),"获得无门槛提现机会",withdrawItemData.getReject_desc(),"我的账户余额：", String.format("%.2f元",goldCoinBalance + UserAccount.getInstance().getCashBalance()));
                }
            }

            // 账户余额低于提现金额，提示余额不足
            if (StringUtils.isEmpty(withdrawItemData.getReject_flag()) && UserAccount.getInstance().getCashBalance() < withdrawItemData.getDenomination()){
                // Example: no reject flag, balance 0.2 and denomination 0.3 toast the reject_desc
                // if there is one, else 余额不足, and stop.
                Toast.makeText(BaseApplication.getContext(), !TextUtils.isEmpty(withdrawItemData.getReject_desc())? withdrawItemData.getReject_desc() : "余额不足", Toast.LENGTH_SHORT).show();
                return;
            }
            // With no reject flag and an empty status, the same toast shows even when the balance
            // is enough.
            if (StringUtils.isEmpty(withdrawItemData.getReject_flag()) && TextUtils.isEmpty(withdrawItemData.getStatus())){
                Toast.makeText(BaseApplication.getContext(), !TextUtils.isEmpty(withdrawItemData.getReject_desc())? withdrawItemData.getReject_desc() : "余额不足", Toast.LENGTH_SHORT).show();
                return;
            }
            // 有拒绝描述则提示
            if (!TextUtils.isEmpty(withdrawItemData.getReject_desc())){
                Toast.makeText(BaseApplication.getContext(), withdrawItemData.getReject_desc(), Toast.LENGTH_SHORT).show();
                return;
            }

            // The pulsing guide is removed only once every reject check has passed.
            hideWithdrawGuide();
            // 已提现
            if ("-2".equals(withdrawItemData.getStatus())) {
                Toast.makeText(BaseApplication.getContext(), "已提现", Toast.LENGTH_SHORT).show();
                return;
            }
            // 大于1元进入提现页面，否则走弹窗流程
            if (withdrawItemData.getDenomination() > 1){
                WxWithdrawActivity.startWithDrawActivity(getActivity(), withdrawItemData.getDenomination(),"personal",withdrawItemData.getType(),withdrawItemData.getWithdraw_tips(),withdrawItemData.getMutable_fields(),withdrawItemData.getNeed_fields(),withdrawItemData.getReject_desc());
            }else {
                WithdrawHelper.startWithdraw(getActivity(),withdrawItemData.getDenomination(),withdrawItemData.getTx_type());
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible reloads the denominations and resets StateManager. Becoming hidden only
        // removes the pulsing guide. Before the view exists, onCreateView loads instead.
        if (isVisibleToUser && mRootView != null) {
            Logger.info(TAG, "onResume >>like_music_rule " + RemoteConfig.likeMusicRule);
            loadWithdrawData("");
            refreshStatus();
        }else {
            hideWithdrawGuide();
        }
        // Runs for both visibility changes. initImmersionBar itself does nothing while hidden.
        initImmersionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the status bar style on every resume, such as when returning from the settings
        // or withdraw screens.
        initImmersionBar();
        Logger.info(TAG, "onResume >>like_music_rule " + RemoteConfig.likeMusicRule);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the listener added in bindClickListeners and the register from onCreateView, then
        // drops any pending mHandler callbacks.
        UserAccount.getInstance().removeAccountListener(this);
        EventBus.getDefault().unregister(this);
        // Stops the infinite pulse so its animator does not keep running after the view is gone.
        hideWithdrawGuide();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Events are delivered on the main thread, so each case can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent event) {
        // Code 0 reloads, 1 shows the answer guide with event.vaule, 2 only marks mRewardGuidePending
        // for the next showRewardList, and 3 shows the level guide.
        switch (event.code) {
            case 0:
                //刷新页面
                loadWithdrawData("");
                break;
            case 1: {
                showAnswerGuide(event.vaule);
            }
            break;
            case 2: {
                //标记需要展示抽奖提现引导
                mRewardGuidePending = true;
            }
            break;
            case 3: {
                showLevelGuide();
            }
            //继续执行答题引导
            case 4: {
                showAnswerGuide(event.msg);
            }
            break;
        }
    }

    /**
     * Controller of the guide shown most recently among the level, pass-level, answer, reward and
     * lottery guides. Each show overwrites it, so remove() closes whichever of them was shown
     * last.
     */
    private Controller mGuideController;
    /**
     * Posts to mGridCashing so the highlight is measured after layout. The overlay circles the
     * grid with 8dp rounded corners, and the highlight, the button or any tap closes it. Closing
     * reports u_click_continue_guess_2 and navigates to the answer page.
     */
    private void showLevelGuide() {
        if (mGridCashing == null) return;
        mGridCashing.post(new Runnable() {
            @Override
            public void run() {
                HighlightOptions options = new HighlightOptions.Builder()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mGuideController != null) mGuideController.remove();
                            }
                        }).build();
                GuidePage guidePage = GuidePage.newInstance()
                        .addHighLightWithOptions(mGridCashing, HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dp2px(getActivity(), 8), 0, options);
                guidePage.setEverywhereCancelable(true);
                guidePage.setLayoutRes(R.layout.view_guide_person_withdraw_big);
                guidePage.setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View materialView, Controller controller) {
                        ImageView view = materialView.findViewById(R.id.tv_answer_right_btn);
                        TextView levelBig = materialView.findViewById(R.id.tv_guide_next_level);
                        // tips_withdraw_big is formatted with the fixed text 300.
                        levelBig.setText(String.format(PersonFragment.this.getResources().getString(R.string.tips_withdraw_big), "300"));

                        TextView mTotal = materialView.findViewById(R.id.tv_total_money);
                        double goldCoinBalance = new BigDecimal(UserAccount.getInstance().getGoldCoinBalance() / 100000.0f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        mTotal.setText(String.format("%.2f元",goldCoinBalance + UserAccount.getInstance().getCashBalance()));
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mGuideController != null) mGuideController.remove();
                            }
                        });
                    }
                });
                // alwaysShow(false) lets the library show the grid_view_guide_2 label only once.
                // showPassLevelGuide uses the same label.
                mGuideController = NewbieGuide.with(getActivity())
                        .setLabel("grid_view_guide_2")
                        .alwaysShow(false)
                        .addGuidePage(guidePage)
                        .setOnGuideChangedListener(new OnGuideChangedListener() {
                            @Override
                            public void onShowed(Controller controller) {
                            }

                            @Override
                            public void onRemoved(Controller controller) {
                                EventReporter.report("u_click_continue_guess_2", null);
                                TaskNavigator.navigate("key_answer_page");//跳转答题界面
                            }
                        }).show();
            }
        });
    }

    /**
     * Highlights the grid cell at visible child index level twice: once with rounded corners and a
     * click that closes the guide, and once with the default shape. mManager must already exist,
     * so this works only after setupWithdrawGrid. Closing only reports u_click_continue_guess_3.
     */
    private void showPassLevelGuide(int level) {
        if (mGridCashing == null) return;
        mGridCashing.post(new Runnable() {
            @Override
            public void run() {
                EventReporter.report("b_pass_level_guide", null);
                HighlightOptions options = new HighlightOptions.Builder()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mGuideController != null) mGuideController.remove();
                            }
                        }).build();
                GuidePage guidePage = GuidePage.newInstance()
                        .addHighLightWithOptions(mManager.getChildAt(level), HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dp2px(getActivity(), 8), 0, options)
                        .addHighLight(mManager.getChildAt(level));
                guidePage.setEverywhereCancelable(true);
                guidePage.setLayoutRes(R.layout.view_guide_person_withdraw_big2);
                guidePage.setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View materialView, Controller controller) {
                        ImageView view = materialView.findViewById(R.id.tv_answer_right_btn);

                        TextView mTotal = materialView.findViewById(R.id.tv_total_money);
                        double goldCoinBalance = new BigDecimal(UserAccount.getInstance().getGoldCoinBalance() / 100000.0f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        mTotal.setText(String.format("%.2f元",goldCoinBalance + UserAccount.getInstance().getCashBalance()));

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mGuideController != null) mGuideController.remove();
                            }
                        });
                    }
                });
                mGuideController = NewbieGuide.with(getActivity())
                        .setLabel("grid_view_guide_2")
                        .alwaysShow(false)
                        .addGuidePage(guidePage)
                        .setOnGuideChangedListener(new OnGuideChangedListener() {
                            @Override
                            public void onShowed(Controller controller) {
                            }

                            @Override
                            public void onRemoved(Controller controller) {
                                EventReporter.report("u_click_continue_guess_3", null);
                            }
                        }).show();
            }
        });
    }

    /**
     * Highlights the first visible reward row and fills tips_withdraw with answer and the combined
     * balance. With alwaysShow(true) it opens on every call, and closing it reports and navigates
     * to the answer page. It does nothing until showRewardList has looked up mRewardRecyclerView.
     */
    private void showAnswerGuide(String answer) {
        if (mRewardRecyclerView == null) return;
        mRewardRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mGuideController = NewbieGuide.with(getActivity())
                        .setLabel("grid_view_guide")
                        .alwaysShow(true)
                        .addGuidePage(GuidePage.newInstance()
                                .addHighLight(mRewardRecyclerView.getChildAt(0))
                                .setEverywhereCancelable(true)
                                .setLayoutRes(R.layout.view_guide_person_withdraw)
                                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                    @Override
                                    public void onLayoutInflated(View materialView, Controller controller) {
                                        TextView level = materialView.findViewById(R.id.tv_guide_next_level);
                                        level.setText(String.format(PersonFragment.this.getResources().getString(R.string.tips_withdraw), answer));

                                        TextView mTotal = materialView.findViewById(R.id.tv_total_money);
                                        double goldCoinBalance = new BigDecimal(UserAccount.getInstance().getGoldCoinBalance() / 100000.0f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                        mTotal.setText(String.format("%.2f元",goldCoinBalance + UserAccount.getInstance().getCashBalance()));

                                    }
                                })
                        )
                        .setOnGuideChangedListener(new OnGuideChangedListener() {
                            @Override
                            public void onShowed(Controller controller) {
                            }

                            @Override
                            public void onRemoved(Controller controller) {
                                EventReporter.report("u_click_continue_guess",null);
                                TaskNavigator.navigate("key_answer_page");//跳转答题界面
                            }
                        }).show();
            }
        });

    }

    /**
     * Overrides BaseFragment's hook to set dark status bar icons.
     */
    @Override
    public void initImmersionBar() {
        // Applies only while this page is the visible one. The pager marks the tab visible before
        // it is attached; ImmersionBar needs the activity.
        if (getUserVisibleHint() && getActivity() != null) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init();
        }
    }

    /**
     * Called back by UserAccount when account data changes, and redraws the header from it.
     */
    @Override
    public void updateAccountInfo() {
        updateUserInfo();
    }
    /*
     * 请求提现数据
     * is_extract 作为请求参数原样上传
     */
    private void loadWithdrawData(String extract) {
        // Requests the denomination list for the current account and renders it through
        // parseResult. It returns quietly while the tab is hidden and shows the retry page when
        // there is no network.
        if (!getUserVisibleHint()) return;
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showEmptyState(true);
            return;
        }
        // Gson serializes both params together into one JSON object.
        HashMap<String, String> params = new HashMap<>();
        params.put("yid", UserAccount.getInstance().getYid());
        params.put("is_extract", extract);
        String businessData = "";
        // The body goes out as the single field business_data. It holds the params JSON,
        // AES-encrypted or plain according to RemoteConfig.isEncrypt.
        if (RemoteConfig.isEncrypt) {
            businessData = AesUtils.encrypt(new Gson().toJson(params));
        } else {
            businessData = new Gson().toJson(params);
        }
        // The body goes out in the business_data field.
        RetrofitHttpManager.post("https://api.guess.example/behaviors/extract_cash_denomination")
                .params("business_data", businessData)
                .execute(new SimpleCallBack() {

                    @Override
                    public void onSuccess(Object t) {
                        // SimpleCallBack hands the response body over as an Object, which is cast
                        // to String here.
                        parseResult((String) t);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Any transport or API error switches to the retry page. The lists keep
                        // their previous contents.
                        showEmptyState(true);
                        Logger.info(TAG, "refreshData onError e=" + e.getMessage());
                    }

                    public void parseResult(String result) {
                        Logger.info(TAG, "refreshData onSuccess result=" + result);
                        // Reward entries are dropped before anything is parsed, so a failed or
                        // non-success response leaves the list empty until the next successful load.
                        mRewardInfos.clear();
                        if (mRewardAdapter != null) mRewardAdapter.notifyDataSetChanged();
                        try {
                            // Content is made visible before parsing. Any exception below, such as
                            // a missing extract_cashs array, flips back to the retry page in the
                            // catch.
                            showEmptyState(false);
                            JSONObject jobj = new JSONObject(result);
                            // Only code 1 counts as success. Any other code keeps the content
                            // visible but replaces the cash text with ----.
                            if (jobj.optInt("code") == 1) {
                                // data is read twice: Gson builds mCashEntity for
                                // updateExtractProgress, and the JSON tree feeds the item lists.
                                mCashEntity = GsonUtils.getGson().fromJson(jobj.optString("data"), CashEntity.class);
                                JSONObject data = jobj.getJSONObject("data");
                                // getJSONArray throws if extract_cashs is missing. The other
                                // arrays are optional and may be null.
                                JSONArray itemArray = data.getJSONArray("extract_cashs");
                                JSONArray dlItemArray = data.optJSONArray("dl_extract_cashes");
                                JSONArray rewardInfos = data.optJSONArray("reward_info");
                                String servieNotice = data.optString("check_code_desc");
                                String withdrawDesc = data.optString("notice");
                                luckyGuideType = data.optInt("show_lucky_guide", 0);
                                mCash_coupon_balance = data.optDouble("cash_coupon_balance", 0);
                                UserAccount.cashBalanceCache = mCash_coupon_balance;//现金券余额缓存

                                // notice arrives as HTML and optString gives an empty string when
                                // it is missing.
                                mCashingNoticeText.setText(Html.fromHtml(withdrawDesc));

                                int count = itemArray.length();
                                // Cleared only here, so a failure earlier in the parse leaves the
                                // old items in place.
                                mWithdrawItems.clear();
                                for (int i = 0; i < count; i++) {
                                    JSONObject obj = itemArray.getJSONObject(i);

                                    WithdrawItemData item = new WithdrawItemData().fromJson(obj);
                                    // Items that parse to null are skipped, so the list can be
                                    // shorter than the JSON array.
                                    if (item != null)
                                        mWithdrawItems.add(item);
                                }

                                mDlWithdrawItems.clear();
                                if (dlItemArray != null && dlItemArray.length() > 0) {
                                    int size = dlItemArray.length();
                                    for (int i = 0; i < size; i++) {
                                        JSONObject obj = dlItemArray.getJSONObject(i);
                                        WithdrawItemData item = new WithdrawItemData().fromJson(obj);
                                        if (item != null)
                                            mDlWithdrawItems.add(item);
                                    }
                                }


                                // The grid is set up or refreshed only when at least one of the
                                // two lists has entries.
                                if (mWithdrawItems.size() > 0 || mDlWithdrawItems.size() > 0) {
                                    setupWithdrawGrid();
                                }
                                //显示客服消息
                                showServiceNotice(servieNotice);

                                Logger.info(TAG, ">>>>>reward_info=" + rewardInfos);
                                // Reward entries are added without a null check. showRewardList
                                // runs only when reward_info is present; without it, the cleared
                                // list stays empty.
                                if (rewardInfos != null) {
                                    for (int i = 0; i < rewardInfos.length(); i++) {
                                        JSONObject object = rewardInfos.optJSONObject(i);
                                        RewardInfoEntity infoEntity = new RewardInfoEntity().fromJson(object);
                                        mRewardInfos.add(infoEntity);
                                    }
                                    showRewardList();
                                }
                            } else {
                                showPlaceholderBalance();
                            }

                        } catch (Exception e) {
                            Logger.info(TAG, e.getMessage());
                            showEmptyState(true);
                        }
                    }
                });
    }
    /**
     * Shows ---- in place of the cash balance after a non-success response code.
     */
    private void showPlaceholderBalance() {
        if ( mMyCash == null) {
            return;
        }
        mMyCash.setText("----");
    }
    /**
     * Builds the service line from three parts: the notice plus 请您, a clickable 联系客服 that opens
     * KefuHelper with its entry, and 解决. An empty notice hides the line.
     */
    private void showServiceNotice(String servieNoticeStr) {
        if (!TextUtils.isEmpty(servieNoticeStr)) {
            mKefuText.setVisibility(View.VISIBLE);
            SpannableString strNotice =
                    new SpannableString(servieNoticeStr + "请您");
            SpannableString strNoticeClick =
                    new SpannableString("联系客服");
            SpannableString strNoticeEnd =
                    new SpannableString("解决");

            strNoticeClick.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Logger.info("kefu_link", "close openPop");
                    KefuHelper.openKefu(KefuHelper.entry);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Link colour #2A6CFE, with the underline turned off.
                    ds.setColor(Color.parseColor("#2A6CFE"));
                    ds.setUnderlineText(false);
                }
            }, 0, strNoticeClick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Cleared first because the parts are appended; without this, each reload would add
            // the sentence again.
            mKefuText.setText("");
            mKefuText.append(strNotice);
            mKefuText.append(strNoticeClick);
            mKefuText.append(strNoticeEnd);
            // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan.
            mKefuText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mKefuText.setVisibility(View.GONE);
        }
    }

    /**
     * Binds mWithdrawItems to a three-column grid and refreshes everything tied to selectPos. The
     * adapter, GridLayoutManager and spacing decoration are created on the first call only, so the
     * decoration is never added twice; later calls just notify.
     */
    private void setupWithdrawGrid() {

        if (mCashingInfoAdapter == null) {
            mCashingInfoAdapter = new CashingInfoAdapter(getActivity(), mWithdrawItems);
            //竖直方向排列，每行3个
            mManager = new GridLayoutManager(getActivity(), 3);
            mManager.setOrientation(LinearLayoutManager.VERTICAL);
            mGridCashing.setLayoutManager(mManager);
            mGridCashing.setAdapter(mCashingInfoAdapter);
            mGridCashing.addItemDecoration(new GridSpacingItemDecoration(3,
                    getContext().getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));
        } else {
            mCashingInfoAdapter.notifyDataSetChanged();
        }
        // The listener is replaced on each call. A tap moves selectPos, redraws the video button,
        // description and progress for that item, and marks it selected in the adapter.
        mCashingInfoAdapter.setOnItemClickListener(new CashingInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                WithdrawItemData withdrawItem = mWithdrawItems.get(pos);
                selectPos = pos;
                updateVideoButton(withdrawItem);
                mCashingInfoAdapter.setSelectedPosition(selectPos);//选中提现视图
                showAdvanceProgress(mWithdrawItems.get(pos));
                updateExtractProgress();
                // Example: tapping item 0 with denomination 0.3, a status other than -2 and no
                // reject_desc starts the pulse. Any other tap stops it.
                if (pos == 0 && withdrawItem.getDenomination() == 0.3 && !"-2".equals(withdrawItem.getStatus()) && TextUtils.isEmpty(withdrawItem.getReject_desc())) {
                    showWithdrawGuide(true);
                } else {
                    hideWithdrawGuide();
                }
                // Items 1 to 4 each report their own view event. Item 0 and items past 4 report
                // none.
                if (pos == 1) {
                    EventReporter.report("b_show_withdraw_info_300",null);
                } else if (pos==2) {
                    EventReporter.report("b_show_withdraw_info_500",null);
                }else if (pos==3) {
                    EventReporter.report("b_show_withdraw_info_1000",null);
                }else if (pos==4) {
                    EventReporter.report("b_show_withdraw_info_2000",null);
                }
            }
        });

        // Needs at least one item, because selectPos indexes the list below.
        if (mWithdrawItems == null || mWithdrawItems.size() == 0) return;
        if (selectPos != -1) {
            updateVideoButton(mWithdrawItems.get(selectPos));
        }
        showAdvanceProgress(mWithdrawItems.get(selectPos));
        updateExtractProgress();
        // Level and avatar are refreshed here too, with the same avatar check as updateUserInfo.
        mtvLevel.setText("Lv." + UserAccount.getInstance().getLevel());

        //头像地址为空或有变化时重新加载
        if (StringUtils.isEmpty(userImgUrl) || !userImgUrl.equals(UserAccount.getInstance().getAvatarImage())) {
            userImgUrl = UserAccount.getInstance().getAvatarImage();
            ImageLoader.load(mUserImg, UserAccount.getInstance().getAvatarImage(), R.drawable.avatar_default);
        }
        // Level taps open the level dialog for logged-in users and the login dialog otherwise.
        mtvLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level dialog is blocked on fast repeats and whenever RemoteConfig.reviewing
                // is 1.
                if (ClickUtils.isFastClick() || RemoteConfig.reviewing == 1) return;
                if (UserAccount.getInstance().isLoggedIn()) {
                    DialogHelper.showLevelDialog(getContext());
                } else {
                    DialogHelper.createWxLoginDialog(getContext());
                }
            }
        });
    }

    /**
     * Controller for showWithdrawSelectGuide, kept apart from mGuideController. That guide opens
     * from the lucky draw dialog after the reward guide's controller has been removed.
     */
    private Controller mWithdrawGuideController;
    /**
     * Guides the first reward row into a lucky draw. Both the highlighted row and the whole
     * overlay layout run the same handler, and outside taps cannot close it because
     * EverywhereCancelable is false. For a logged-in non-tourist the guide closes, LuckyDrawDialog
     * opens, and its dismissal chains into showWithdrawSelectGuide; other users get the login
     * dialog and the guide stays open.
     */
    private void showRewardWithdrawGuide(RewardInfoEntity infoEntity) {
        if (mRewardRecyclerView == null || infoEntity == null) return;
        EventReporter.report("u_click_reward_show", null);
        mRewardRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                HighlightOptions options = new HighlightOptions.Builder()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventReporter.report("u_click_reward_tx", null);
                                if (ClickUtils.isFastClick())
                                    return;
                                if (UserAccount.getInstance().isLoggedIn() && !UserAccount.getInstance().isTourist()) {
                                    // mRewardGuidePending is cleared before the guide closes, which
                                    // stops showRewardList from offering this guide again. Dismissing
                                    // the draw dialog chains into the withdraw selection guide.
                                    mRewardGuidePending = false;
                                    mGuideController.remove();
                                    EventReporter.report("u_click_chou_jiang_me", null);
                                    // The fourth argument is (progress - secend_progress) * 1000.
                                    // For example, 5 and 3 give 2000.
                                    LuckyDrawDialog luckyDrawDialog = new LuckyDrawDialog(getActivity(), infoEntity.getTx_type(), true, (infoEntity.getProgress() - infoEntity.getSecend_progress()) * 1000, infoEntity.getLevel(), new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            showWithdrawSelectGuide();
                                        }
                                    });
                                    luckyDrawDialog.show();
                                } else {
                                    DialogHelper.createWxLoginDialog(getActivity());
                                }
                            }

                        }).build();
                GuidePage guidePage = GuidePage.newInstance().addHighLightWithOptions(mRewardRecyclerView.getChildAt(0), HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dp2px(getActivity(), 8), 0, options);
                guidePage.setEverywhereCancelable(false).setLayoutRes(R.layout.view_lottery_person_withdraw)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View materialView, Controller controller) {

                                materialView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventReporter.report("u_click_reward_tx", null);
                                        if (ClickUtils.isFastClick())
                                            return;
                                        if (UserAccount.getInstance().isLoggedIn() && !UserAccount.getInstance().isTourist()) {
                                            EventReporter.report("u_click_chou_jiang_me", null);
                                            mRewardGuidePending = false;
                                            mGuideController.remove();
                                            LuckyDrawDialog luckyDrawDialog = new LuckyDrawDialog(getActivity(), infoEntity.getTx_type(), true, (infoEntity.getProgress() - infoEntity.getSecend_progress()) * 1000, infoEntity.getLevel(), new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    showWithdrawSelectGuide();
                                                }
                                            });
                                            luckyDrawDialog.show();
                                        } else {
                                            DialogHelper.createWxLoginDialog(getActivity());
                                        }
                                    }
                                });
                            }
                        });
                // alwaysShow(true), so this label opens again on each reload for as long as
                // mRewardGuidePending stays set.
                mGuideController = NewbieGuide.with(getActivity())
                        .setLabel("reward_view_guide")
                        .alwaysShow(true)
                        .addGuidePage(guidePage).show();
            }
        });
    }

    /**
     * Like showRewardWithdrawGuide, but under a once-only label and with the guide_bg backdrop.
     * Here the guide closes before the login check, and dismissing the draw dialog does nothing
     * further.
     */
    private void showRewardLotteryGuide(RewardInfoEntity infoEntity) {
        if (mRewardRecyclerView == null || infoEntity == null) {
            return;
        }
        EventReporter.report("u_click_reward_show", null);
        mRewardRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                HighlightOptions options = new HighlightOptions.Builder()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventReporter.report("u_click_reward_tx", null);
                                if (ClickUtils.isFastClick())
                                    return;
                                mGuideController.remove();
                                if (UserAccount.getInstance().isLoggedIn() && !UserAccount.getInstance().isTourist()) {
                                    EventReporter.report("u_click_chou_jiang_me", null);
                                    LuckyDrawDialog luckyDrawDialog = new LuckyDrawDialog(getActivity(), infoEntity.getTx_type(), true, (infoEntity.getProgress() - infoEntity.getSecend_progress()) * 1000, infoEntity.getLevel(), new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                        }
                                    });
                                    luckyDrawDialog.show();
                                } else {
                                    DialogHelper.createWxLoginDialog(getActivity());
                                }
                            }

                        }).build();
                GuidePage guidePage = GuidePage.newInstance()
                        .setBackgroundColor(getActivity().getResources().getColor(R.color.guide_bg))
                        .addHighLightWithOptions(mRewardRecyclerView.getChildAt(0), HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dp2px(getActivity(), 8), 0, options);
                guidePage.setEverywhereCancelable(false).setLayoutRes(R.layout.view_person_lottery_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View materialView, Controller controller) {
                                TextView mInfo = materialView.findViewById(R.id.tv_info);
                                ArrayList<SpanUtils.SpanItem> spanItems = new ArrayList<>();
                                // Only the text 20 inside the message is restyled: 12sp, orange,
                                // with the item's last flag set.
                                spanItems.add(new SpanUtils.SpanItem("20", DensityUtils.sp2px(getActivity(), 12), Color.parseColor("#FA6400"), true));
                                mInfo.setText(SpanUtils.build(getActivity(), "恭喜答对20道题\n快去抽取提现吧~", spanItems));
                            }
                        });
                mGuideController = NewbieGuide.with(getActivity())
                        .setLabel("reward_guide")
                        .alwaysShow(false)
                        .addGuidePage(guidePage).show();
            }
        });
    }

    /**
     * Opens after the lucky draw dialog closes. It highlights layout_withdraw_selected with a tips
     * line and the combined balance. Every close, whether by the highlight, the button or any tap,
     * runs onRemoved, which posts MessageEvent(2, key_answer_page) on EventBus unless the tap is a
     * fast repeat.
     */
    private void showWithdrawSelectGuide() {
        if (mGridCashing == null || mWithdrawItems == null) return;
        EventReporter.report("u_withdraw_show", null);
        mGridCashing.post(new Runnable() {
            @Override
            public void run() {
                HighlightOptions options = new HighlightOptions.Builder()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mWithdrawGuideController != null)
                                    mWithdrawGuideController.remove();
                            }
                        }).build();
                GuidePage guidePage = GuidePage.newInstance().addHighLightWithOptions(mRootView.findViewById(R.id.layout_withdraw_selected), options);
                guidePage.setEverywhereCancelable(true).setLayoutRes(R.layout.withdraw_person_guide)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View materialView, Controller controller) {
                                TextView mNextLevel = materialView.findViewById(R.id.tv_guide_next_level);
                                // guide_withdraw_tips is formatted with
                                // RemoteConfig.withdrawTipsValue. That value is enlarged to 20sp
                                // orange only when it appears in the result; if the format string
                                // has no placeholder, the text is left plain.
                                String strLevel = String.format(PersonFragment.this.getResources().getString(R.string.guide_withdraw_tips), RemoteConfig.withdrawTipsValue);

                                if (strLevel.contains(RemoteConfig.withdrawTipsValue)) {
                                    ArrayList<SpanUtils.SpanItem> spanItems = new ArrayList<>();
                                    spanItems.add(new SpanUtils.SpanItem(RemoteConfig.withdrawTipsValue, DensityUtils.sp2px(getActivity(), 20), Color.parseColor("#FA6400"), true));
                                    mNextLevel.setText(SpanUtils.build(getActivity(), strLevel, spanItems));
                                } else {
                                    mNextLevel.setText(strLevel);
                                }
                                TextView mTotal = materialView.findViewById(R.id.tv_total_money);
                                double goldCoinBalance = new BigDecimal(UserAccount.getInstance().getGoldCoinBalance() / 100000.0f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                mTotal.setText(String.format("%.2f元",goldCoinBalance + UserAccount.getInstance().getCashBalance()));
                                View view = materialView.findViewById(R.id.tv_answer_right_btn);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mWithdrawGuideController != null)
                                            mWithdrawGuideController.remove();
                                    }
                                });
                            }
                        });
                mWithdrawGuideController = NewbieGuide.with(getActivity())
                        .setLabel("withdraw_view_guide")
                        .alwaysShow(true)
                        .setOnGuideChangedListener(new OnGuideChangedListener() {
                            @Override
                            public void onShowed(Controller controller) {
                            }

                            @Override
                            public void onRemoved(Controller controller) {
                                EventReporter.report("u_withdraw_click", null);
                                if (ClickUtils.isFastClick())
                                    return;
                                EventBus.getDefault().post(new MessageEvent(2, "key_answer_page"));
                            }
                        })
                        .addGuidePage(guidePage).show();
            }
        });

    }

    /**
     * Shows the watch-video button only for items whose tx_type is tx_type_small_video and binds
     * its reward-video flow, then shows or hides the description and title by data.getDesc().
     * equals is called on getTx_type(), so that value must not be null.
     */
    private void updateVideoButton(WithdrawItemData data) {
        if (data.getTx_type().equals("tx_type_small_video")) {
            //看小视频条目
            mLoockVideo.setVisibility(View.VISIBLE);
            // onLoaded writes the ad's cpm here and onClose reads it. It stays "" if nothing was
            // loaded before the close.
            String[] cpm = new String[]{""};//需要用数组进行传递记录
            mLoockVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击按钮
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // The flow runs through UnionAdManager callbacks: onShow reports a view event,
                    // onLoaded stores the cpm, and onClose either toasts a skipped video or
                    // reports the cpm and reloads once TaskApi answers.
                    UnionAdManager.getInstance().loadRewardVideo(new UnionAdManager.RewardCallback() {
                        @Override
                        public void onVideoComplete(String tag) {
                        }

                        @Override
                        public void onLoaded(String adCpm) {
                            cpm[0] = adCpm;
                        }

                        @Override
                        public void onClose(String tag, boolean isTrueReward) {
                            // A close without a reward only shows a toast; nothing is reported.
                            if (!isTrueReward) {
                                ToastUtils.show(BaseApplication.getContext(), "跳过视频,获取翻倍奖励失败", Toast.LENGTH_LONG);
                            } else {
                                HashMap<String, String> cpmEvent = new HashMap<>();
                                cpmEvent.put("cpmType", "btn_video_cpm");
                                cpmEvent.put("cpm", cpm[0]);
                                EventReporter.report("b_video_cpm", cpmEvent);
                                // The reload happens in onCount, after TaskApi has answered the
                                // cpm report.
                                TaskApi.reportAdCpm(cpm[0], false, new TaskApi.ResultCountCallback() {
                                    @Override
                                    public void onCount(String result) {
                                        // 成功后刷新界面
                                        loadWithdrawData("");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(String tag) {

                        }

                        @Override
                        public void onShow(String tag) {
                            //上报看视频行为
                            HashMap<String, String> videoTypeEvent = new HashMap<>();
                            videoTypeEvent.put("videoType", "btn_video");
                            EventReporter.report("b_show_video", videoTypeEvent);
                        }
                    }, UnionAdManager.getRewardSlotId(), null);
                }
            });
        } else {
            //非视频条目
            mLoockVideo.setVisibility(View.GONE);
        }

        //描述信息
        if (TextUtils.isEmpty(data.getDesc())) {
            mCashingInfoText.setVisibility(View.GONE);
            mTitleText.setVisibility(View.GONE);
        } else {
            // desc is rendered as HTML, and the title appears only together with a non-empty desc.
            mCashingInfoText.setVisibility(View.VISIBLE);
            mCashingInfoText.setText(Html.fromHtml(data.getDesc()));
            mTitleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the advance bar when advance_desc is set, formatted through HtmlFormatter with
     * HtmlTagHandler. The bar runs from 0 to 100 and current_advance is truncated, so 72.9 shows
     * as 72.
     */
    private void showAdvanceProgress(WithdrawItemData item) {
        if (StringUtils.isNotEmpty(item.getAdvance_desc())) {
            mProScheduleText.setText(HtmlFormatter.format(item.getAdvance_desc(), new HtmlTagHandler()));
            mLevelProgress.setMax(100);
            mLevelProgress.setProgress(new Double(item.getCurrent_advance()).intValue());
            mLevelProgressLayout.setVisibility(View.VISIBLE);
        } else {
            mLevelProgressLayout.setVisibility(View.GONE);
        }
        // level_desc is applied only when non-empty; otherwise the previous item's text stays.
        if (item.getLevel_desc() != null && !item.getLevel_desc().equals("")) {
            mLvInfoText.setText(Html.fromHtml(item.getLevel_desc()));
        }
    }

    /**
     * Draws the tick progress for the extract_cashs entry at selectPos in mCashEntity. The section
     * shows only when extract_advance is non-zero and at least one limit exists. The value is
     * printed with two decimals, so 45.5 shows as 45.50%.
     */
    private void updateExtractProgress(){
        if(mCashEntity.getExtract_cashs() != null && mCashEntity.getExtract_cashs().get(selectPos) != null){
            mTitleText.setText(mCashEntity.getExtract_cashs().get(selectPos).getTitle_desc());
            if(mCashEntity.getExtract_cashs().get(selectPos).getExtract_advance() != 0 && mCashEntity.getExtract_cashs().get(selectPos).getExtract_advance_limit() != null && mCashEntity.getExtract_cashs().get(selectPos).getExtract_advance_limit().size() != 0){
                mTickImgLayout.setVisibility(View.VISIBLE);
                mTickProgress.setVisibility(View.VISIBLE);
                mTickProgressLayout.setVisibility(View.VISIBLE);

                DecimalFormat df = new DecimalFormat("#0.00");
                String s = df.format(mCashEntity.getExtract_cashs().get(selectPos).getExtract_advance());
                mTickProgressText.setText(s+"%");

                // A mark appears once the advance, truncated to an int, reaches a limit: an
                // advance of 49.9 against a limit of 50 compares 49 and stays hidden. The mark's
                // left margin is that limit as a percent of a 218dp track, so a limit of 50 sits
                // at 109dp converted to px.
                if (((int)mCashEntity.getExtract_cashs().get(selectPos).getExtract_advance()) >= mCashEntity.getExtract_cashs().get(selectPos).getExtract_advance_limit().get(0)) {
                    mParams1.leftMargin = (int)(DensityUtils.dp2px(getContext(), 218) * (mCashEntity.getExtract_cashs().get(selectPos).getExtract_advance_limit().get(0) * 0.01));
                    mRightImg1.setLayoutParams(mParams1);
                    mRightImg1.setVisibility(View.VISIBLE);
                }else {
                    mRightImg1.setVisibility(View.GONE);
                }

                // The second mark is used only when exactly two limits are given; otherwise it is
                // hidden.
                if (mCashEntity.getExtract_cashs().get(selectPos).getExtract_advance_limit().size() == 2) {
                    if (((int)mCashEntity.getExtract_cashs().get(selectPos).getExtract_advance()) >= mCashEntity.getExtract_cashs().get(selectPos).getExtract_advance_limit().get(1)) {
                        mParams2.leftMargin = (int)(DensityUtils.dp2px(getContext(), 218) * (mCashEntity.getExtract_cashs().get(selectPos).getExtract_advance_limit().get(1) * 0.01));
                        mRightImg2.setLayoutParams(mParams2);
                        mRightImg2.setVisibility(View.VISIBLE);
                    }else {
                        mRightImg2.setVisibility(View.GONE);
                    }
                }else {
                    mRightImg2.setVisibility(View.GONE);
                }

                // The percent is divided by 100 before it goes to TickProgress, so 45.5 becomes
                // 0.455, passed along with the limits list.
                mTickProgress.setProgress(mCashEntity.getExtract_cashs().get(selectPos).getExtract_advance()/100,mCashEntity.getExtract_cashs().get(selectPos).getExtract_advance_limit());
            }else {
                mTickImgLayout.setVisibility(View.GONE);
                mTickProgress.setVisibility(View.GONE);
                mTickProgressLayout.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public String getPageId() {
        return "p_user";
    }
}
