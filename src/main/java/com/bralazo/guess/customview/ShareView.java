/*
 * A compound view that inflates a share layout: a red packet button, a status label that can count
 * down, and a popup bubble. updateData reads a JSON string from an intent extra and switches
 * between two looks based on task_status. When time_text holds a minute count, a countdown
 * rewrites the label each minute and goes back to the first look when it ends. Clicking the red
 * packet opens an invite web page for logged-in non-tourist users and otherwise shows a WeChat
 * login dialog. The countdown timer is static, so starting one from any instance cancels the one
 * that is running.
 */
package com.bralazo.guess.customview;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.GlobalConfig;
import com.lannevel.box.R;
import com.lannevel.box.x5Webview.X5WebViewShareActivity;

import app.guess.DialogHelper;
import app.guess.EventReporter;
import app.guess.RemoteConfig;
import app.guess.UserAccount;
import app.guess.Logger;
import app.guess.StringUtils;

import org.json.JSONObject;

public class ShareView extends RelativeLayout {
    /**
     * Static: a single timer serves every ShareView, and startCountDown cancels whichever one is
     * running.
     */
    private static CountDownTimer countDownTimer;
    /**
     * Notified on a red packet click, before the popup hides and the page opens.
     */
    public ShareClickListener clickCallback;
    private Context context;
    private View contentView;
    private LottieAnimationView shareAnimation;
    private Button shareTipsButton;
    private TextView iconText;
    private TextView cashText;
    private LottieAnimationView shareBtnAnimation;
    private RelativeLayout sharePopLayout;
    private TextView popTipsText1, popTipsText2;
    private String popTitle, popTips2;
    private String timeText;
    private String cashDesc;
    private String inviteUrl;
    /**
     * From share_status; on updates after the first show, only 5 and 6 show the small shaking
     * popup.
     */
    private int shareStatus;
    private String smallPopText;
    private TranslateAnimation shakeAnimation;
    /**
     * From task_status: 0 shows the icon text and button animation, and any other value shows the
     * cash text and tips button.
     */
    private int status;
    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.share_view, this);
        shareAnimation = findViewById(R.id.lottie_share);
        shareTipsButton = findViewById(R.id.share_btn_tips);
        iconText = findViewById(R.id.icon_text);
        cashText = findViewById(R.id.cash_text);
        sharePopLayout = contentView.findViewById(R.id.pop_share);
        shareBtnAnimation = contentView.findViewById(R.id.lottie_share_btn_tips);
        popTipsText1 = contentView.findViewById(R.id.pop_share_tips1);
        popTipsText2 = contentView.findViewById(R.id.pop_share_tips2);

        // Moves 30 px left and back, 500 ms each way, repeating until clearAnimation stops it.
        shakeAnimation = new TranslateAnimation(0, -30, 0, 0);
        shakeAnimation.setInterpolator(new DecelerateInterpolator());
        shakeAnimation.setDuration(500);
        shakeAnimation.setRepeatCount(Animation.INFINITE);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        contentView.findViewById(R.id.red_packet).setOnClickListener(v -> {
            // Only logged-in users who are not tourists reach the share page.
            if (UserAccount.getInstance().isLoggedIn() && !UserAccount.getInstance().isTourist()) {
                if (clickCallback != null) {
                    clickCallback.onShareClick();
                }

                sharePopLayout.setVisibility(View.GONE);
                EventReporter.report("b_show_share_click", null);
                // The URL from the last updateData is used; without one, a URL is built from
                // mainIndexUrl with the device id, yid and channel appended.
                if (StringUtils.isEmpty(inviteUrl)) {
                    inviteUrl = RemoteConfig.mainIndexUrl + "1.0.0.1&hide_title=1&device_id=" + GlobalConfig.getInstance().getDeviceId() + "&yid=" + UserAccount.getInstance().getYid() + "&channel_name=t-share";
                }
                X5WebViewShareActivity.startWebViewActivity(context, inviteUrl, null);
            } else {
                DialogHelper.createWxLoginDialog(context);
            }
        });

    }

    public void setOnClickCallBack(ShareClickListener clickListener) {
        clickCallback = clickListener;
    }

    public void updateData(Intent intent, boolean firstShow) {
        String result = intent.getStringExtra("result");
        inviteUrl = intent.getStringExtra("invite_url");
        Logger.log(">>>>isFirstShow " + firstShow + " result " + result);
        // If parsing fails, the fields not yet read keep their earlier values, and the view is
        // still updated from them.
        try {
            JSONObject data = new JSONObject(result);
            status = data.optInt("task_status");
            shareStatus = data.optInt("share_status");
            timeText = data.optString("time_text");
            cashDesc = data.optString("cash_desc");
            smallPopText = data.optString("small_pop_text");
            popTitle = data.optString("pop_title");
            popTips2 = data.optString("pop_tips2");
        } catch (Exception e) {
            Logger.log(">>>>result " + e);
        }
        Logger.log("updateData>>>>task_status " + status);
        // Status 0: icon text and animation on, cash text and tips button off.
        if (status == 0) {
            iconText.setVisibility(View.VISIBLE);
            cashText.setVisibility(View.GONE);
            shareTipsButton.setVisibility(View.GONE);
            shareBtnAnimation.setVisibility(VISIBLE);
        } else {
            iconText.setVisibility(View.GONE);
            cashText.setVisibility(View.VISIBLE);

            if (timeText.contains("分钟")) {
                // The text before "分钟" is parsed as the minute count. "5分钟" gives 5, "12分钟"
                // gives 12, and any non-digit before it throws NumberFormatException.
                int time = Integer.valueOf(timeText.substring(0, timeText.indexOf("分钟")));
                // Only a positive count starts the timer; otherwise the button keeps its earlier
                // text.
                if (time > 0) {

                    startCountDown(time);
                    setCountDownListener(new CountDownListener() {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            Logger.log("updateData>>>>millisUntilFinished " + millisUntilFinished);
                            // Example: 299000 ms left is 4.98 minutes, which rounds to 5.
                            int count = Math.round((float) millisUntilFinished / 1000 / 60);
                            Logger.log("updateData>>>>count " + count);
                            StringBuilder newText = new StringBuilder(timeText);
                            // The minute count parsed above is swapped for the count.
                            newText.replace(0, timeText.indexOf("分钟"), count + "");
                            shareTipsButton.setText(newText.toString());
                        }

                        @Override
                        public void onFinish() {
                            // When the countdown ends, the timer is released and the view shows
                            // the status-0 look.
                            cancelCountDown();
                            status = 1;
                            iconText.setVisibility(View.VISIBLE);
                            cashText.setVisibility(View.GONE);
                            shareTipsButton.setVisibility(View.GONE);
                            shareBtnAnimation.setVisibility(VISIBLE);
                        }
                    });
                }
            } else {
                shareTipsButton.setText(timeText);
            }
            shareTipsButton.setVisibility(View.VISIBLE);
            cashText.setText(cashDesc);
            // Sets the tips button text size to 10 in sp units.
            shareTipsButton.setTextSize(10);
            shareBtnAnimation.setVisibility(View.GONE);
        }

        Logger.log(">>>>isFirstShow " + firstShow + " share_status " + shareStatus);
        // The first show uses the large popup with title and second tips line.
        if (firstShow) {
            sharePopLayout.setVisibility(VISIBLE);
            sharePopLayout.setBackgroundResource(R.drawable.share_pop_bg);
            popTipsText1.setText(popTitle);
            popTipsText2.setText(popTips2);
        } else {
            // Later updates show only the small popup, and only for share_status 5 or 6, shaking
            // for 5 seconds before it hides.
            if (shareStatus != 5 && shareStatus != 6) {
                sharePopLayout.setVisibility(GONE);
            } else {
                sharePopLayout.setVisibility(VISIBLE);
                popTipsText1.setVisibility(GONE);
                popTipsText2.setText(smallPopText);
                popTipsText2.setTextSize(14);
                sharePopLayout.setBackgroundResource(R.drawable.share_pop_bg_small);
                sharePopLayout.startAnimation(shakeAnimation);
                // The Handler is bound to the calling thread's looper; after 5000 ms the popup
                // hides and its shake stops.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sharePopLayout != null) {
                            sharePopLayout.setVisibility(GONE);
                            sharePopLayout.clearAnimation();
                        }

                    }
                }, 5000);
            }
        }
    }

    public void hidePopup() {
        sharePopLayout.setVisibility(GONE);
    }

    /**
     * Takes minutes: 5 becomes 300000 ms with a tick every 60000 ms. A non-positive value or
     * Long.MAX_VALUE only cancels the running timer.
     */
    public void startCountDown(long duration) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (duration > 0 && duration != Long.MAX_VALUE) {
            duration = duration * 1000 * 60;
            countDownTimer = new CountDownTimer(duration, 60000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (countDownListener != null) {
                        countDownListener.onTick(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    if (countDownListener != null) {
                        countDownListener.onFinish();
                    }
                }
            }.start();
        }

    }

    /**
     * Cleared to null so the next startCountDown has nothing left to cancel.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    /**
     * A single listener per view; each updateData that starts a countdown replaces it.
     */
    private CountDownListener countDownListener;

    /**
     * 设置监听器
     */
    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    /**
     * Receives the shared timer's ticks and its end, forwarded by startCountDown.
     */
    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    /**
     * Implemented by the host to react to a red packet click.
     */
    public interface ShareClickListener {
        void onShareClick();
    }
}
