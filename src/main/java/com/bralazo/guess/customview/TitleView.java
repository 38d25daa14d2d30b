/*
 * Runs a title bar built from a layout: cash balance, avatar and level, a tip popup, a pulsing
 * withdraw button, a badge of waiting packs and a red-pack countdown. The constructor inflates and
 * wires the views, draws the first state and registers with UserAccount, whose updateAccountInfo
 * callback reruns refreshInfo and refreshLuckState whenever account data changes. A Handler bound
 * to the constructing thread's looper runs the timed work by message code: 1 ticks the countdown
 * once a second, 3 reopens a closed tip popup, and 2 only reschedules itself. onDetachedFromWindow
 * unregisters the listener and drops queued messages, and RemoteConfig.reviewing == 1 hides the
 * money-related views.
 */
package com.bralazo.guess.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bralazo.guess.home.HomeActivity;
import com.bralazo.guess.tinyredpacket.TinyRedPack;
import com.bralazo.guess.tinyredpacket.TinyRedPackItemView;
import com.lannevel.box.R;

import app.guess.UserAccount;
import app.guess.TinyRedPackManager;
import app.guess.ClickUtils;
import app.guess.EventReporter;
import app.guess.RemoteConfig;
import app.guess.DialogHelper;
import app.guess.HomeActivityHelper;
import app.guess.HtmlTagHandler;
import app.guess.HtmlFormatter;
import app.guess.ImageLoader;
import app.guess.Logger;
import app.guess.StringUtils;

import java.text.DecimalFormat;

public class TitleView extends RelativeLayout implements View.OnClickListener, UserAccount.AccountListener {

    /**
     * The styled attributes are read before initViews because initViews uses showCheckbox, and
     * context is stored first because initViews loads an animation with it. Fields declared
     * further down with initializers (handler, tipPopClosed, mCoin) are already set here, since
     * Java runs field initializers right after super().
     */
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mCustomAttr = context.obtainStyledAttributes(attrs, R.styleable.titleStr);
        showTipPop = mCustomAttr.getBoolean(0, false);
        showCheckbox = mCustomAttr.getBoolean(1, true);
        mCustomAttr.recycle();
        this.context = context;
        initViews();
        refreshInfo();
        refreshLuckState();

        UserAccount.getInstance().addAccountListener(this);
        // In review mode the level block is shown and the red-pack entry, tip popup and no-gold
        // area are made INVISIBLE, which keeps their space in the layout.
        if (RemoteConfig.reviewing == 1) {
            findViewById(R.id.lay_level).setVisibility(View.VISIBLE);
            findViewById(R.id.red_view_content).setVisibility(View.INVISIBLE);
            findViewById(R.id.title_tip_pop_view).setVisibility(View.INVISIBLE);
            findViewById(R.id.title_left_no_gold).setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public TitleView(Context context) {
        this(context, null);
    }

    public ImageView getCheckbox_icon() {
        return checkbox_icon;
    }

    public void setCheckbox_icon(ImageView checkbox_icon) {
        this.checkbox_icon = checkbox_icon;
    }

    private ImageView to_get_money1;
    private RelativeLayout title_left_no_gold;
    private TextView cash_tv, title_tips_text;
    private ImageView img_withdraw;
    private ImageView checkbox_icon;
    private Context context;
    /**
     * Balance text shown in cash_tv, always ending in 元; rebuilt by refreshInfo.
     */
    private String mCoin = "0";
    /**
     * When false, account updates still refresh the luck state but leave the balance, tip popup
     * and avatar untouched.
     */
    private boolean canUpdateCoin = true;
    private boolean showTipPop = false;
    private boolean showCheckbox = true;
    private TextView red_point_num;
    private ImageView red_point;
    private HomeActivity homeActivity;
    private View lay_title_pop_view_bg, line;
    private RelativeLayout title_tip_pop_view;
    private LottieAnimationView red_lottery;
    private View lay_level;
    private ImageView img_head;
    private TextView tv_level;
    /**
     * URL of the avatar last handed to ImageLoader, so repeated refreshes with the same URL do not
     * reload the image.
     */
    private String lastAvatarUrl = "";
    private RelativeLayout red_icon;
    private Animation redTopAnim;
    private StrokeTextView count_tv, count_tv_num;
    private RelativeLayout red_view_content;
    /**
     * Pulses to_get_money1 while it is visible; started and paused by refreshLuckState.
     */
    private AnimatorSet animatorSet;
    private ObjectAnimator scaleX;
    private ObjectAnimator scaleY;

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.title_view, this);
        to_get_money1 = findViewById(R.id.to_get_money1);
        line = findViewById(R.id.line);
        red_icon = findViewById(R.id.red_icon);
        img_head = findViewById(R.id.img_head);
        tv_level = findViewById(R.id.tv_level);

        checkbox_icon = findViewById(R.id.checkbox_icon);
        title_left_no_gold = findViewById(R.id.title_left_no_gold);
        cash_tv = findViewById(R.id.cash_tv);
        img_withdraw = findViewById(R.id.img_withdraw);

        // img_withdraw, title_tip_pop_view, to_get_money1 and lay_level all route to this class's
        // onClick switch.
        img_withdraw.setOnClickListener(this);

        title_left_no_gold.setVisibility(View.VISIBLE);
        title_tip_pop_view = findViewById(R.id.title_tip_pop_view);
        lay_title_pop_view_bg = findViewById(R.id.title_tip_pop_view_bg);
        title_tips_text = findViewById(R.id.tips_title_normal);

        title_tip_pop_view.setOnClickListener(this);

        to_get_money1.setOnClickListener(this);

        red_point = findViewById(R.id.red_point_red);
        red_point_num = findViewById(R.id.yaoyaole_red_point_red);
        red_lottery = findViewById(R.id.red_lottery);
        count_tv = findViewById(R.id.count_tv);
        count_tv_num = findViewById(R.id.count_tv_num);
        count_tv.strokeText.setTextColor(getResources().getColor(R.color.border_text));
        count_tv_num.strokeText.setTextColor(getResources().getColor(R.color.border_text));
        red_view_content = findViewById(R.id.red_view_content);
        // The red-pack entry uses its own listener instead of the onClick switch.
        red_view_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openTinyRedPack();
            }
        });
        lay_level = findViewById(R.id.lay_level);
        lay_level.setOnClickListener(this);

        animatorSet = new AnimatorSet();
        scaleX = ObjectAnimator.ofFloat(to_get_money1, "scaleX", 1f, 1.15f, 1f);
        scaleY = ObjectAnimator.ofFloat(to_get_money1, "scaleY", 1f, 1.15f, 1f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        // The set's duration applies to both child animators, so each 500 ms cycle scales 1 → 1.15
        // → 1, and the INFINITE repeat on each child keeps it running until paused.
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);

        redTopAnim = AnimationUtils.loadAnimation(context, R.anim.anim_red_top);
        redTopAnim.setRepeatCount(5);
        redTopAnim.setInterpolator(new AccelerateInterpolator());

        if (!showCheckbox) {
            checkbox_icon.setVisibility(GONE);
        } else {
            checkbox_icon.setVisibility(VISIBLE);
        }
        // homeActivity stays null in any other host, and then the clicks that switch pages do
        // nothing once the user is logged in.
        if (getContext() instanceof HomeActivity) {
            homeActivity = (HomeActivity) getContext();
        }
    }

    /**
     * Ignores rapid repeat taps, cancels the pending code-2 message, and sends logged-out users to
     * the login dialog before showing the red-pack popup anchored at line.
     */
    public void openTinyRedPack() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        handler.removeMessages(2);
        if (!UserAccount.getInstance().isLoggedIn()) {
            DialogHelper.createWxLoginDialog(context);
            return;
        }

        EventReporter.report("u_click_tiny_red_old", null);
        TinyRedPackManager.getInstance().show(getContext(), line, false);
        if (TinyRedPackManager.getInstance().getCount() > 0) {
            // The shortest need_time found from the first pack through the loop's comparisons
            // restarts the countdown on the entry.
            int shortestTime = TinyRedPackManager.getInstance().getRedPacks().get(0).getNeed_time();
            for (int i = 0; i < TinyRedPackManager.getInstance().getRedPacks().size() - 1; i++) {
                if (i != TinyRedPackManager.getInstance().getRedPacks().size() - 2) {
                    int time = TinyRedPackManager.getInstance().getRedPacks().get(i + 1).getNeed_time();
                    if (shortestTime > time) {
                        shortestTime = time;
                    }
                }
            }
            startCountdown(shortestTime);
            Logger.debug("TitleView", "shoutTime " + shortestTime);
        }
    }

    /**
     * Builds the balance text, sets the tip popup's state, reloads the avatar when its URL
     * changed, and installs the level tap handler. A balance above 10000 goes through formatCoin,
     * e.g. 123456 becomes "12.35万元"; smaller balances are printed as they are plus 元.
     */
    public void refreshInfo() {
        if (UserAccount.getInstance().getCashBalance() > 10000) {
            mCoin = formatCoin((float) UserAccount.getInstance().getCashBalance()) + "元";
        } else {
            mCoin = UserAccount.getInstance().getCashBalance() + "元";
        }

        // The popup shows only when enabled by attribute, tips exist, the user has not closed it
        // and review mode is off. A disabled popup is GONE, while a suppressed one is INVISIBLE
        // and keeps its space.
        if (showTipPop && StringUtils.isNotEmpty(UserAccount.getInstance().extractTips) && !tipPopClosed && RemoteConfig.reviewing != 1) {
            title_tip_pop_view.setVisibility(VISIBLE);
            lay_title_pop_view_bg.setVisibility(VISIBLE);

            title_tips_text.setText(HtmlFormatter.format(UserAccount.getInstance().extractTips, new HtmlTagHandler()));
        } else if (!showTipPop) {
            title_tip_pop_view.setVisibility(GONE);
            lay_title_pop_view_bg.setVisibility(GONE);
        } else {
            title_tip_pop_view.setVisibility(INVISIBLE);
            lay_title_pop_view_bg.setVisibility(INVISIBLE);

        }

        cash_tv.setText(mCoin);
        if (StringUtils.isEmpty(lastAvatarUrl) || !lastAvatarUrl.equals(UserAccount.getInstance().getAvatarImage())) {
            lastAvatarUrl = UserAccount.getInstance().getAvatarImage();
            ImageLoader.load(img_head, UserAccount.getInstance().getAvatarImage(), R.drawable.avatar_default);
        }
        // Each call replaces the previous listener on tv_level with a new one.
        tv_level.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (!UserAccount.getInstance().isLoggedIn()) {
                    DialogHelper.createWxLoginDialog(getContext());
                } else {
                    DialogHelper.showLevelDialog(getContext());
                }
            }
        });
    }

    /**
     * Syncs the waiting-pack badge, the withdraw button and the level text with UserAccount.
     */
    public void refreshLuckState() {
        Logger.debug("TitleViewTag", "AccountInfoUtil.instance().gettSatus() " + UserAccount.getInstance().isLoggedIn()
                + " AccountUtils.instance().can_luck " + UserAccount.getInstance().canLuck);
        HomeActivityHelper.refresh(homeActivity);
        // A count of 0 or less hides the badge, 1 shows a plain dot, and 2 or more shows the
        // number, e.g. 3 shows "3".
        if (UserAccount.getInstance().smallWaitCount <= 0) {
            red_point.setVisibility(GONE);
            red_point_num.setVisibility(GONE);
        } else if (UserAccount.getInstance().smallWaitCount == 1) {

            red_point.setVisibility(VISIBLE);
            red_point_num.setVisibility(GONE);
        } else if (UserAccount.getInstance().smallWaitCount > 1) {
            red_point.setVisibility(GONE);
            red_point_num.setVisibility(VISIBLE);
            red_point_num.setText(String.valueOf(UserAccount.getInstance().smallWaitCount));
        }
        Logger.debug("TitleViewTag", "AccountInfoUtil AccountUtils.instance().can_luck >> " + UserAccount.getInstance().canLuck);
        Logger.debug("TitleViewTag", "AccountInfoUtil AccountUtils.instance().can_luck == 1 >> " + (UserAccount.getInstance().canLuck == 1));
        // The withdraw button shows and pulses only when canLuck is 1 and review mode is off;
        // otherwise the pulse is paused and the button is hidden.
        if (UserAccount.getInstance().canLuck == 1 && RemoteConfig.reviewing != 1) {
            to_get_money1.setVisibility(VISIBLE);
            if (animatorSet != null) {
                animatorSet.start();
            }
        } else {
            if (animatorSet != null) {
                animatorSet.pause();
            }
            Logger.debug("TitleViewTag", "AccountInfoUtil can_luck>>1 ");
            to_get_money1.setVisibility(GONE);
        }

        // Each refresh stops and hides the lottery animation and shows the static red icon in its
        // place.
        red_lottery.setVisibility(View.INVISIBLE);
        red_lottery.cancelAnimation();
        red_icon.setVisibility(View.VISIBLE);

        tv_level.setText("Lv." + UserAccount.getInstance().getLevel());

        if (StringUtils.isEmpty(lastAvatarUrl) || !lastAvatarUrl.equals(UserAccount.getInstance().getAvatarImage())) {
            lastAvatarUrl = UserAccount.getInstance().getAvatarImage();
            ImageLoader.load(img_head, UserAccount.getInstance().getAvatarImage(), R.drawable.avatar_default);
        }

        if (RemoteConfig.tcFlag && UserAccount.getInstance().cashFlag) {
            to_get_money1.setBackgroundResource(R.drawable.tixian);
        } else {
            to_get_money1.setBackgroundResource(R.drawable.tixian);
        }
    }

    /**
     * Divides by 10000 and keeps two decimals, e.g. 123456 → 12.3456 → "12.35万".
     */
    public static String formatCoin(float coin) {
        DecimalFormat format = new DecimalFormat("0.00");
        coin = coin / 10000;
        return format.format(coin) + "万";
    }

    /**
     * The withdraw icon, level block and withdraw button share one branch: a login dialog for
     * logged-out users, otherwise homeActivity.setCurrentItem.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_withdraw:
            case R.id.lay_level:
            case R.id.to_get_money1: {
                if (!UserAccount.getInstance().isLoggedIn()) {
                    DialogHelper.createWxLoginDialog(context);
                    return;
                } else {
                    if (homeActivity != null) {
                        homeActivity.setCurrentItem();
                    }
                }
                break;
            }
            // Tapping the popup hides it and marks it closed, then schedules code 3 to reopen it
            // after tipsDeltaTime seconds (30 becomes 30000 ms). The reopen is queued before the
            // login check, so it happens for logged-out users too.
            case R.id.title_tip_pop_view: {
                EventReporter.report("u_click_title_pop", null);
                title_tip_pop_view.setVisibility(View.INVISIBLE);
                lay_title_pop_view_bg.setVisibility(View.INVISIBLE);
                tipPopClosed = true;
                Message message = handler.obtainMessage();
                message.what = 3;
                handler.sendMessageDelayed(message, UserAccount.getInstance().tipsDeltaTime * 1000);

                if (!UserAccount.getInstance().isLoggedIn()) {
                    DialogHelper.createWxLoginDialog(context);
                    return;
                } else {
                    if (homeActivity != null) {
                        homeActivity.setCurrentItem();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    public void setCanUpdateCoin(boolean canUpdateCoin) {
        this.canUpdateCoin = canUpdateCoin;
    }

    private int index = 1;

    public void setIndex(int i) {
    }

    public int getIndex() {
        return index;
    }

    /**
     * True from a tap on the popup until message 3 arrives; while set, refreshInfo will not show
     * the popup.
     */
    private boolean tipPopClosed = false;

    /**
     * Called through UserAccount's listener list; refreshInfo is skipped while canUpdateCoin is
     * false, but refreshLuckState always runs.
     */
    @Override
    public void updateAccountInfo() {
        if (canUpdateCoin) {
            refreshInfo();
        }
        refreshLuckState();
    }

    /**
     * Hides the red-pack entry, withdraw button and level block; a later refreshLuckState with
     * canLuck == 1 makes the withdraw button visible again.
     */
    public void hideRedViews() {
        if (red_view_content != null) {
            red_view_content.setVisibility(GONE);
        }
        if (to_get_money1 != null) {
            Logger.debug("TitleViewTag", "AccountInfoUtil can_luck>>2 ");
            to_get_money1.setVisibility(GONE);
        }
        if (lay_level != null) {
            lay_level.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("TitleView", "onDetachedFromWindow");
        // Stops updateAccountInfo calls reaching a view that is no longer shown.
        UserAccount.getInstance().removeAccountListener(this);
        // Queued countdown ticks and the popup reopen end with the view.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Value carried by the first countdown tick that startCountdown queues.
     */
    int countdownSeconds = 0;
    /**
     * Each code-1 message carries the seconds left and queues the next one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Tracing from 3: shows "3" and queues 2, then 2 and 1, then at 0 swaps the
                    // number for count_tv, sets the opened background and stops.
                    int seconds = (int) msg.obj;
                    if (count_tv_num != null) {
                        if (seconds > 0) {
                            count_tv_num.setText(TinyRedPackItemView.formatTime(seconds));
                        } else {
                            count_tv_num.setVisibility(GONE);
                            count_tv.setVisibility(VISIBLE);
                            red_icon.setBackgroundResource(R.drawable.red_open_bg_2);
                        }
                    }

                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = seconds - 1;
                    if (seconds > 0) {
                        sendMessageDelayed(message, 1000);
                    } else {
                        handler.removeMessages(1);
                    }
                    break;
                // Only requeues itself every 5 seconds; openTinyRedPack removes it.
                case 2:
                    Message obtain = handler.obtainMessage();
                    obtain.what = 2;
                    handler.sendMessageDelayed(obtain, 5000);
                    break;
                // Reopens the tip popup regardless of showTipPop and redraws its HTML text from
                // the current tips.
                case 3:
                    tipPopClosed = false;
                    title_tip_pop_view.setVisibility(VISIBLE);
                    lay_title_pop_view_bg.setVisibility(VISIBLE);

                    title_tips_text.setText(HtmlFormatter.format(UserAccount.getInstance().extractTips, new HtmlTagHandler()));
                    break;
            }
        }
    };

    /**
     * Removes pending ticks so only one countdown chain runs, and does nothing unless the red-pack
     * entry is VISIBLE (review mode leaves it INVISIBLE). For 10 it shows "10" at once, and one
     * second later the first tick carries 8; 0 or less shows count_tv and the opened background
     * right away.
     */
    public void startCountdown(int seconds) {
        handler.removeMessages(1);
        if (red_view_content.getVisibility() == VISIBLE) {
            if (seconds > 0) {
                count_tv.setVisibility(GONE);
                count_tv_num.setVisibility(VISIBLE);
                count_tv_num.setText(TinyRedPackItemView.formatTime(seconds));
                countdownSeconds = seconds - 2;
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = countdownSeconds;
                handler.sendMessageDelayed(message, 1000);
            } else {
                count_tv_num.setVisibility(GONE);
                count_tv.setVisibility(VISIBLE);
                red_icon.setBackgroundResource(R.drawable.red_open_bg_2);
            }
        }
    }

}
