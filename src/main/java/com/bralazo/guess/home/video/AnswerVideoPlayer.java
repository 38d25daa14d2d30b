/*
 * Customizes the JzvdStd video player. It supplies its own layout, keeps the library's loading
 * bar, start button and bottom bar hidden, and lets taps on the video surface pause or resume
 * playback. Two public static flags are shared by every instance: playAllowed can veto startVideo,
 * and wifiTipShowing limits the off-Wi-Fi toast that replaces the library's Wi-Fi dialog. Library
 * calls that might throw are wrapped so that errors are logged, and startVideo failures are also
 * reported as a u_player_error event.
 */
package com.bralazo.guess.home.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;

import app.guess.ActivityStackManager;
import app.guess.EventReporter;
import app.guess.ImageLoader;
import app.guess.Logger;
import app.guess.NetworkUtil;
import app.guess.StringUtils;

import java.util.HashMap;

public class AnswerVideoPlayer extends JzvdStd {


    /**
     * Set to true just before the toast is first built. Nothing in this class sets it back, so
     * later calls to showWifiDialog in any instance return early until other code clears it.
     */
    public static boolean wifiTipShowing = false;

    /**
     * When false, startVideo returns before the library starts anything. Because it is static, one
     * switch governs every player.
     */
    public static boolean playAllowed = true;


    private FrameLayout surfaceContainer;

    private String imgUrl;

    public int count = 0;

    /**
     * Looked up in init by the library's own id. isPlaying changes its visibility, so it must be
     * found before any tap or pausePlayback call.
     */
    public LinearLayout startLayout;


    public AnswerVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerVideoPlayer(Context context) {
        super(context);
    }


    @Override
    public void onStateAutoComplete(){
        super.onStateAutoComplete();


    }

    @Override
    public void init(Context context) {
        super.init(context);
        setVideoImageDisplayType(VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP);
        // If a view lookup or listener setup throws, the exception is only logged, and the player
        // runs without the surface tap handler.
        try{
            surfaceContainer = findViewById(R.id.surface_container);
            startLayout = findViewById(cn.jzvd.R.id.start_layout);
            surfaceContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing while offline, so playback is neither paused nor resumed
                    // without a connection.
                    if (!NetworkUtil.isNetworkAvailable(getContext())) return;

                    // goOnPlayOnPause and goOnPlayOnResume are static, so they act through the
                    // library rather than on this instance directly. start_other is shown while
                    // paused and hidden once playback resumes.
                    if (isPlaying()) {
                        Jzvd.goOnPlayOnPause();
                        findViewById(R.id.start_other).setVisibility(VISIBLE);
                    } else {
                        Jzvd.goOnPlayOnResume();
                        findViewById(R.id.start_other).setVisibility(GONE);
                    }

                }
            });

        }catch (Exception e) {
            Logger.debug("JZVD", "init error:" + e.getMessage());
        }

    }

    @Override
    public void onPrepared() {
        // Wrapped so that an exception during preparation is logged instead of propagating to the
        // caller.
        try {
            super.onPrepared();
        } catch (Exception e) {
            Logger.error("JZVD", "onPrepared error:" + e.getMessage());
        }
    }

    @Override
    public void startVideo() {
        try {

            Logger.debug("bobge", "startVideo isPlay() " + isPlaying());
             // The log line above calls isPlaying, so startLayout's visibility is updated even
             // when playAllowed then vetoes the start.
             if(!playAllowed) return;

            super.startVideo();
        } catch (Exception e) {
            Logger.error("JZVD", "startVideo error:" + e.getMessage());
            // The report sends the step name under what and the exception message under extra. An
            // exception with no message puts null in the map.
            HashMap<String, String> reportData = new HashMap<>();
            reportData.put("what", "startVideo");
            reportData.put("extra", e.getMessage());
            EventReporter.report("u_player_error", reportData);
        }
    }

    /**
     * The URL is always stored, but the poster loads only when the URL is non-empty and
     * posterImageView already exists. If this is called before the view is built, this class does
     * not load the image later.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        if (StringUtils.isNotEmpty(this.imgUrl)) {
            if (posterImageView != null) {
                ImageLoader.load(posterImageView, this.imgUrl);
            }
        }
    }

    // also shows the start layout while playing and hides it in the normal state
    private boolean isPlaying(){
        Logger.debug("bobge", "currentState:" + state);
        // States other than playing and normal leave startLayout as it is and count as not playing.
        if(state == STATE_PLAYING){
            startLayout.setVisibility(View.VISIBLE);
            return true;
        }else if(state == STATE_NORMAL){
            startLayout.setVisibility(View.GONE);
            return false;
        }else{
            return false;
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        Logger.error("JZVD", "SmallVideoPlayer Error:" + what + " extra:" + extra);
    }

    @Override
    public void showWifiDialog() {
        try {
            // super is not called, so the library's own dialog never appears. The toast shows only
            // off Wi-Fi, and only while the library's WIFI_TIP_DIALOG_SHOWED is false.
            if (!JZUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                if (wifiTipShowing) {
                    return;
                } else {
                    wifiTipShowing = true;
                }
                Toast toast = new Toast(BaseApplication.getContext());
                // The inflater comes from the top activity. If that lookup or the inflation
                // throws, the catch below only logs it.
                LayoutInflater inflater = LayoutInflater.from(ActivityStackManager.getInstance().getTopActivity());
                View view = inflater.inflate(R.layout.video_net_tips, null);
                TextView pop = view.findViewById(R.id.tv_desc);
                pop.setText("当前非wifi环境，请注意流量消耗");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            Logger.debug("JZVD", "showWifiDialog error:" + e.getMessage());
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    public void pausePlayback(){
        Logger.debug("JZVD", "onPause");
        // Offline calls return without pausing, as the tap handler does. The isPlaying check also
        // updates startLayout's visibility.
        if (!NetworkUtil.isNetworkAvailable(getContext())) return;
        if (isPlaying()) {
            try {
                Jzvd.goOnPlayOnPause();
            } catch (Exception e) {
                Logger.error("JZVD", "JZVideoPlayer.goOnPlayOnPause() error:" + e.getMessage());
            }
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        Logger.debug("MEDIAPLAYER_ONCOMPLETION", "onCompletion");

    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();

    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void setAllControlsVisiblity(int topCon,int bottomCon,int startBtn,int loadingPro,int posterImg,int bottomPro,int retryLay) {

        super.setAllControlsVisiblity(topCon,bottomCon,startBtn,loadingPro,posterImg,bottomPro,retryLay);
        loadingProgressBar.setVisibility(GONE);
        startButton.setVisibility(GONE);
        bottomProgressBar.setVisibility(GONE);
        bottomContainer.setVisibility(GONE);
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        // The same four views are hidden again after every buffer update, so they stay hidden even
        // if another call made them visible in between.
        super.setBufferProgress(bufferProgress);
        Logger.debug("JZVD", "osetBufferProgress - " + bufferProgress);

        bottomProgressBar.setVisibility(GONE);
        bottomContainer.setVisibility(GONE);
        startButton.setVisibility(GONE);
        loadingProgressBar.setVisibility(GONE);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);

        // Buffering-end events get an extra line under the completion tag before the general log
        // line.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            Logger.debug("MEDIAPLAYER_ONCOMPLETION", "onInfo what - " + what + " extra - " + extra);
        }
        Logger.debug("JZVD", "onInfo what - " + what + " extra - " + extra);
    }

    /**
     * Does not call super, so this replaces the library's start-button handling. replayTextView is
     * hidden in every state, including auto-complete.
     */
    @Override
    public void updateStartImage() {
        // STATE_ERROR uses INVISIBLE, which keeps the button's space. The fallback branch only swaps
        // the image and leaves the button's visibility as it was.
        if (state == STATE_PLAYING) {
           startButton.setVisibility(View.GONE);
            replayTextView.setVisibility(View.GONE);
        } else if (state == STATE_ERROR) {
            startButton.setVisibility(View.INVISIBLE);
            replayTextView.setVisibility(View.GONE);
        } else if (state == STATE_AUTO_COMPLETE) {
            startButton.setVisibility(View.GONE);
            replayTextView.setVisibility(View.GONE);
        } else {
            startButton.setImageResource(R.drawable.jz_click_play_selector);
            replayTextView.setVisibility(View.GONE);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.jz_redanswer_video_layout;
    }

}
