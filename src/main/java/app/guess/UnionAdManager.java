/*
 * Drives the union ad SDK for the app. initAds resolves per-media app ids and initializes the SDK.
 * Its config callback then updates the static reward and full-screen slot ids, either from the
 * remote result or from the cached config. The load methods build UnionAdSlot requests, reach the
 * SDK through AdUnionTool.getAdTool().getAdManager(), and turn its listener events into
 * EventReporter events, log lines and calls on this class's callback interfaces. loadRewardVideoAd
 * shares one rewardReady flag and a per-call reward-verify flag between its two listeners, and
 * toggles ActivityAdState on the top activity around the ad.
 */
package app.guess;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.appbox.baseutils.GlobalConfig;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ad.AdxHelper;
import com.lannevel.adx.sdk.base.AdConfig;
import com.lannevel.box.BaseApplication;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 融合广告
 */
public class UnionAdManager
{
    /**
     * Public and static, so any code can read or overwrite it; nothing in this class reassigns it.
     */
    public static int bannerSlotId = 578100;

    /**
     * Created lazily in getInstance; the rewardReady flag lives on this single instance, so every
     * caller sees the same value.
     */
    private static UnionAdManager instance;

    /**
     * These defaults stay in force until the initAds config callback replaces them;
     * getRewardSlotId and getFullScreenSlotId return whatever is current at call time, so a caller
     * asking before that callback arrives gets these defaults.
     */
    public static int rewardSlotId = 952100;
    public static int fullScreenSlotId = 952102;

    public static int interstitialSlotId = 956100;

    /**
     * Shared by preloadFeedAd and loadFeedAd, so a preload and the later load target the same
     * slot.
     */
    private int feedSlotId = 954000;

    /**
     * Used both to build the splash request and to look up that slot's timeout in loadSplashAd.
     */
    private int splashSlotId = 953100;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UnionAdManager getInstance()
    {
        if (instance == null)
        {
            instance = new UnionAdManager();
        }
        return instance;
    }


    /**
     * Resolves an app id for each of the keys gdt, tt and ks, logs it, then initializes the SDK;
     * the ConfigBack result only changes the two static slot ids and does not gate any other
     * method here.
     */
    public void initAds()
    {
        String gdtId = "";
        // A non-empty AdConfig media id wins; otherwise the AppConfig default is used. For
        // example, an empty AdConfig value for gdt makes gdtId equal AppConfig.getGdtAppId().
        if (TextUtils.isEmpty(AdConfig.getMediaId(BaseApplication.getContext(), "gdt")))
        {
            gdtId = AppConfig.getGdtAppId();
        }
        else
        {
            gdtId = AdConfig.getMediaId(BaseApplication.getContext(), "gdt");
        }

        Logger.info("AdManager", "gdt_app_id=" + gdtId);

        String ttId = "";
        // Same precedence as for gdt: a non-empty AdConfig value for tt overrides the AppConfig
        // default, and the ks lookup below follows the same rule.
        if (TextUtils.isEmpty(AdConfig.getMediaId(BaseApplication.getContext(), "tt")))
        {
            ttId = AppConfig.getTtAppId();
        }
        else
        {
            ttId = AdConfig.getMediaId(BaseApplication.getContext(), "tt");
        }

        Logger.info("AdManager", "tt_app_id=" + ttId);

        String ksId = "";
        if (TextUtils.isEmpty(AdConfig.getMediaId(BaseApplication.getContext(), "ks")))
        {
            ksId = AppConfig.getKsAppId();
        }
        else
        {
            ksId = AdConfig.getMediaId(BaseApplication.getContext(), "ks");
        }

        Logger.info("AdManager", "ks_app_id=" + ksId);


        // Debug is off, channel and device id come from GlobalConfig, and the three resolved ids
        // are registered under the same keys used to look them up.
        AdUnionTool.initialize(new AdUnionTool.Builder().setDebug(false)
                .setAppKey("tt", ttId)
                .setAppKey("gdt", gdtId)//gdt
                .setAppKey("ks", ksId)//ks
                .setChannel(GlobalConfig.getInstance().getChannel())
                .setDeviceId(GlobalConfig.getInstance().getDeviceId())
                .setContext(BaseApplication.getContext())
                .setBaseUrl("adserver.example")
                .build(), new AdxHelper.ConfigBack()
        {
            @Override
            public void onSuccess(boolean updated, long sid_n, long sid_s)
            {
                // A zero id is treated as no value, so that slot keeps its current id. For
                // example, sid_n=0 and sid_s=5 leave rewardSlotId unchanged and set
                // fullScreenSlotId to 5. The cast narrows each long to int.
                if (sid_n != 0)
                {
                    rewardSlotId = (int) sid_n;
                }
                if (sid_s != 0)
                {
                    fullScreenSlotId = (int) sid_s;
                }
                Log.d("uad", "success sid_n:" + sid_n + " sid_f:" + sid_s);
                // The raw ids are reported as u_get_slot_id_right, including zeros that were not
                // applied; the sid_s value goes under key sid_f, the same key onFailed reads from
                // the cache.
                Map<String, String> params = new HashMap<>();
                params.put("sid_n", String.valueOf(sid_n));
                params.put("sid_f", String.valueOf(sid_s));
                EventReporter.report("u_get_slot_id_right", params);
            }

            @Override
            public void onFailed()
            {
                // On failure the ids come from the cached liquid_ad_config JSON, at data.as.sid_n
                // and data.as.sid_f.
                String cachedConfig = ConfigCache.getInstance(BaseApplication.getContext()).getString("liquid_ad_config");
                try
                {
                    // If the cached string cannot be parsed as a JSON object, or data or as is
                    // absent, an exception is thrown and caught by the empty catch, which skips
                    // both the slot update and the event report and keeps the previous ids.
                    JSONObject json = new JSONObject(cachedConfig);
                    JSONObject jdata = json.optJSONObject("data");
                    JSONObject jsid = jdata.optJSONObject("as");

                    // optLong falls back to the current field values, so a missing key leaves that
                    // slot unchanged; unlike onSuccess, a zero that is present is applied.
                    long sid_n = jsid.optLong("sid_n", rewardSlotId);
                    long sid_s = jsid.optLong("sid_f", fullScreenSlotId);
                    rewardSlotId = (int) sid_n;
                    fullScreenSlotId = (int) sid_s;

                    Log.d("uad", "failed sid_n:" + sid_n + " sid_f:" + sid_s);
                    Map<String, String> params = new HashMap<>();
                    params.put("sid_n", String.valueOf(sid_n));
                    params.put("sid_f", String.valueOf(sid_s));
                    // Reported only when the cached JSON was parsed and both ids were assigned.
                    EventReporter.report("u_get_slot_id_error", params);
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    public static int getBannerSlotId()
    {
        return bannerSlotId;
    }

    public static int getRewardSlotId()
    {
        return rewardSlotId;
    }

    public static int getFullScreenSlotId()
    {
        return fullScreenSlotId;
    }

    /**
     * 预加载信息流广告
     */
    public void preloadFeedAd()
    {
        // Preload request for one ad with express view 300 by 234, template 100 and slot type 0;
        // loadFeedAd builds the same request except that it leaves the slot type unset.
        UnionAdSlot feedAdSlot =
                new UnionAdSlot.Builder().setSlotId(feedSlotId)
                        .setSlotType(0)
                        .setExpressViewSize(300, 234)//设置期望模板广告view的大小
                        .setTemplate(100)
                        .setAdCount(1)
                        .build();
        // No listener is passed, so the preload gives the caller neither a result nor an error.
        AdUnionTool.getAdTool().getAdManager().preloadFeedWf(feedAdSlot);
    }

    /**
     * 加载信息流广告
     */
    public void loadFeedAd(UnionFeedAd.UnionFeedAdListener unionFeedAdListener)
    {
        UnionAdSlot feedAdSlot =
                new UnionAdSlot.Builder().setSlotId(feedSlotId)
                        .setAdCount(1)
                        .setExpressViewSize(300, 234)//设置期望模板广告view的大小
                        .setTemplate(100)
                        .build();
        // The caller's listener gets the SDK result directly; this class adds no logging or
        // reporting for feed ads.
        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(feedAdSlot, unionFeedAdListener);
    }

    /**
     * 预加载插屏广告
     */
    public void preloadInteractionAd(long slotId)
    {
        Logger.info("AdLiquid", "preloadWfUnionInteractionAd");

        // Unlike the feed methods, the slot id comes from the caller; the request asks for one 300
        // by 234 ad, and with no listener the caller gets no result.
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(slotId)
                .setExpressViewSize(300, 234)//期望模板广告view的大小
                .setAdCount(1)
                .build();
        //加载插屏广告
        AdUnionTool.getAdTool().getAdManager().preloadInteractionAdWf(adSlot);
    }

    /**
     * 打开插屏广告
     */
    public void openInteractionAd(long placeId, final InteractionCallback callback)
    {
        Logger.info("AdLiquid", "openInteractionAd");
        // Express interaction request at the caller's slot, sized 300 by 450 with orientation 1.
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(placeId)
                .setExpressViewSize(300.0F, 450.0F)//期望模板广告view的大小
                .setOrientation(1)
                .build();

        // The callback only hears about show, click and close; load errors, an empty result and
        // render failures are logged or ignored and never reach it.
        AdUnionTool.getAdTool().getAdManager().loadInteractionExpressAdAsync(adSlot, new UnionInteractionAd.UnionInteractionAdListener()
        {
            @Override
            public void onError(int code, String message)
            {
                Logger.info("AdLiquid", "onError code " + code + " message " + message);
            }

            @Override
            public void onLoad(List<UnionInteractionAd> ads)
            {
                // A null or empty list ends the request silently; otherwise only the first ad is
                // used and any others are ignored.
                if (ads == null || ads.size() == 0)
                {
                    return;
                }
                UnionInteractionAd ad = ads.get(0);
                if (ad != null)
                {
                    Logger.info("AdLiquid", "插屏广告请求成功,在合适的地方调用showRewardVideoAd方法");
                    // The interaction listener is attached before render() is called, so the
                    // events of the rendered ad reach the callback.
                    ad.setInteractionListener(new UnionInteractionAd.InteractionListener()
                    {
                        @Override
                        public void onAdShow(View view)
                        {
                            // Each event is reported even when callback is null; the callback
                            // calls are skipped only for a null callback.
                            EventReporter.report("b_show_insert_ad", null);
                            /** 广告展示 **/
                            Logger.info("AdLiquid", "onAdShow");
                            if (callback != null)
                                callback.onShow();
                        }

                        @Override
                        public void onAdClick(View view)
                        {
                            /** 广告点击 **/
                            EventReporter.report("b_show_insert_ad_click", null);
                            Logger.info("AdLiquid", "onAdClick");
                            if (callback != null)
                                callback.onClick();
                        }

                        @Override
                        public void onAdClose()
                        {
                            EventReporter.report("b_show_insert_ad_close", null);
                            /** 广告关闭 **/

                            Logger.info("AdLiquid", "onAdClose");
                            if (callback != null)
                                callback.onClose();

                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code)
                        {
                            /** 广告渲染失败 **/
                            Logger.info("AdLiquid", "onRenderFail");
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height)
                        {
                            EventReporter.report("b_show_insert_ad_onrendersuccess", null);
                            /** 广告渲染成功 **/
                            Logger.info("AdLiquid", "onRenderSuccess");
                        }
                    });
                    // render() is the last step here; this method makes no separate show call.
                    ad.render();
                }
            }
        });

    }

    /**
     * 加载激励视频广告
     */
    public void loadRewardVideo(final UnionAdManager.RewardCallback callback, int id, final String tag)
    {
        // Delegates with force set to false.
        loadRewardVideoAd(callback, id, false, tag);
    }

    /**
     * 加载激励视频广告
     */
    public void loadRewardVideoAd(final UnionAdManager.RewardCallback callback, int placeId, boolean force, final String tag)
    {
        // A one-element array, because the anonymous listeners can only capture effectively final
        // locals but must record the reward-verify result. It starts false for each call, and
        // onClose passes its last value.
        final boolean rewardVerify[] = new boolean[]{false};
        // Reported on every call, before any load result arrives.
        EventReporter.report("b_show_reward_ad", null);

        // Sets ActivityAdState for the current top activity to false before the request; the close
        // handlers set it back to true.
        ActivityAdState.setAdShowing(ActivityStackManager.getInstance().getTopActivity(), false);
        // force is passed through setIsForce; reward requests set no size or ad count.
        UnionAdSlot adSlot =
                new UnionAdSlot.Builder()
                        .setSlotId(placeId)
                        .setIsForce(force)
                        .build();
        Logger.info("AdManager", "gotoRewardVideo_2");
        // Two listeners are given, one for a reward video result and one for a full-screen video
        // result. Both drive the same RewardCallback, rewardReady flag and rewardVerify slot, and
        // each shows its ad right after it loads.
        AdUnionTool.getAdTool().getAdManager().loadUnionVideoAd(adSlot,
                new UnionRewardVideoAd.UnionRewardVideoAdListener()
                {
                    @Override
                    public void onError(int code, String message)
                    {
                        /** 请求广告失败 **/
                        Log.e("AdLiquid", "错误吗：" + code + " | " + message);

                        // b_reward_ad_error is reported whatever the callback;
                        // b_look_video_onaderror is sent only when a callback exists.
                        Map<String, String> params = new HashMap<>();
                        params.put("msg", message);
                        params.put("code", "" + code);
                        setRewardReady(false);
                        EventReporter.report("b_reward_ad_error", params);
                        if (callback != null)
                        {
                            Map<String, String> par = EventParams.build(null, null, null, null, null);
                            par.put("ad_status", "onError");
                            // The ad_status_error_code key carries the message text, not the
                            // numeric code.
                            par.put("ad_status_error_code", message);
                            EventReporter.report("b_look_video_onaderror", par);
                            callback.onError(tag);
                        }
                        Log.e("AdLiquid", "onVideoError ==onError ");
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad)
                    {
                        // source is the ad's source(), or no_ad for a null ad; slot_id is the
                        // caller's placeId.
                        Map<String, String> loadParams = EventParams.build(null, null, null, null, null);
                        if (ad != null)
                            loadParams.put("source", ad.source());
                        else
                            loadParams.put("source", "no_ad");
                        loadParams.put("slot_id", "" + placeId);
                        EventReporter.report("b_look_video_onload", loadParams);

                        if (ad != null)
                        {
                            // Order on load: report the CPM, pass the same CPM string to onLoaded,
                            // mark the flag ready, attach the interaction listener, then show.
                            reportCpm(String.valueOf(ad.getCpm()));

                            if (callback != null)
                                callback.onLoaded(String.valueOf(ad.getCpm()));
                            setRewardReady(true);
                            Log.i("AdLiquid", "激励视频广告请求成功");
                            // The listener closes over ad, placeId, tag and this call's
                            // rewardVerify array, so each load keeps its own reward result.
                            ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener()
                            {

                                @Override
                                public void onAdShow()
                                {
                                    // The event ending in 1 is always reported; its plain-named
                                    // twin with identical params is reported only when a callback
                                    // exists.
                                    Map<String, String> params = EventParams.build(null, null, null, null, null);
                                    params.put("scence_ad_click", "app");
                                    // Reading ad here is valid because this listener is attached
                                    // only in the non-null branch.
                                    params.put("source", ad.source());
                                    params.put("slot_id", "" + placeId);
                                    EventReporter.report("b_look_video_onadshow1", params);
                                    if (callback != null)
                                    {
                                        Map<String, String> params2 = EventParams.build(null, null, null, null, null);
                                        params2.put("scence_ad_click", "app");
                                        params2.put("source", ad.source());
                                        params2.put("slot_id", "" + placeId);
                                        EventReporter.report("b_look_video_onadshow", params2);
                                        callback.onShow(tag);
                                    }
                                    Log.e("AdLiquid", "onAdShow == ");
                                }

                                @Override
                                public void onAdVideoBarClick()
                                {

                                }

                                @Override
                                public void onAdClose()
                                {
                                    Map<String, String> params = EventParams.build(null, null, null, null, null);
                                    params.put("ad_status", "onAdClose");
                                    params.put("source", ad.source());
                                    params.put("slot_id", "" + placeId);
                                    EventReporter.report("b_look_video_onadclose1", params);

                                    // Ready is cleared before the callback runs, so isRewardReady
                                    // already returns false inside onClose.
                                    setRewardReady(false);
                                    if (callback != null)
                                    {
                                        Map<String, String> params2 = EventParams.build(null, null, null, null, null);
                                        params2.put("ad_status", "onAdClose");
                                        params2.put("source", ad.source());
                                        params2.put("slot_id", "" + placeId);
                                        EventReporter.report("b_look_video_onadclose", params2);
                                        // rewardVerify[0] is false unless onRewardVerify ran with
                                        // verified true before the close; for example, a close
                                        // after onRewardVerify(true, ...) passes true.
                                        callback.onClose(tag, rewardVerify[0]);
                                        // On this path the top activity is set back to true only
                                        // when a callback exists; the full-screen listener also
                                        // sets it when there is none.
                                        ActivityAdState.setAdShowing(ActivityStackManager.getInstance().getTopActivity(), true);
                                    }
                                    Log.e("AdLiquid", "onClose == ");
                                }

                                @Override
                                public void onVideoComplete()
                                {
                                    /** 视频播放完成的回调 **/
                                    if (callback != null)
                                        callback.onVideoComplete(tag);
                                    Log.e("AdLiquid", "onComplete == ");
                                }

                                @Override
                                public void onVideoError()
                                {
                                    Map<String, String> params = EventParams.build(null, null, null, null, null);
                                    params.put("ad_status", "onVideoError");
                                    params.put("source", ad.source());
                                    params.put("slot_id", "" + placeId);
                                    EventReporter.report("b_look_video_onadvideoerror1", params);
                                    /** 广告视频错误 **/
                                    setRewardReady(false);
                                    // A playback error after a successful load reaches the caller
                                    // as onError, the same call used for load errors.
                                    if (callback != null)
                                    {
                                        Map<String, String> params2 = EventParams.build(null, null, null, null, null);
                                        params2.put("ad_status", "onVideoError");
                                        params2.put("source", ad.source());
                                        params2.put("slot_id", "" + placeId);
                                        EventReporter.report("b_look_video_onadvideoerror", params2);
                                        callback.onError(tag);
                                    }
                                    Log.e("AdLiquid", "onVideoError == ");
                                }

                                @Override
                                public void onRewardVerify(boolean verified,
                                                           int rewardAmount, String rewardName)
                                {
                                    Log.e("AdLiquid", "onRewardVerify == ");
                                    // A later onRewardVerify overwrites an earlier one, so only
                                    // the value current at close time is passed on.
                                    rewardVerify[0] = verified;
                                }

                                @Override
                                public void onSkippedVideo()
                                {
                                    Log.e("AdLiquid", "onSkippedVideo == ");
                                }

                            });
                            // Shown on whichever activity is on top of the stack when the load
                            // completes, not when loadRewardVideoAd was called.
                            ad.showRewardVideoAd(ActivityStackManager.getInstance().getTopActivity());
                        }
                        else
                        {
                            // A successful load without an ad is treated like an error: the ready
                            // flag is cleared and onError fires with ad_status "noAd".
                            setRewardReady(false);
                            if (callback != null)
                            {
                                Map<String, String> params = EventParams.build(null, null, null, null, null);
                                params.put("ad_status", "noAd");
                                EventReporter.report("b_look_video_onaderror", params);
                                callback.onError(tag);
                            }
                            Log.e("AdLiquid", "onVideoError else ==onError ");
                        }
                    }
                }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener()
                {
                    @Override
                    public void onError(int code, String message)
                    {
                        /** 请求广告失败 **/
                        Log.e("AdLiquid", "错误吗：" + code + " | " + message);

                        // The full-screen path mirrors the reward one, but its show, close and
                        // error events carry no source or slot_id and have no copies ending in 1.
                        Map<String, String> params = new HashMap<>();
                        params.put("msg", message);
                        params.put("code", "" + code);
                        EventReporter.report("b_reward_ad_error", params);


                        setRewardReady(false);
                        if (callback != null)
                        {
                            Map<String, String> par = EventParams.build(null, null, null, null, null);
                            par.put("ad_status", "onError");
                            par.put("ad_status_error_code", message);
                            EventReporter.report("b_look_video_onaderror", par);
                            callback.onError(tag);
                        }
                        Log.e("AdLiquid", "onVideoError ==onError ");
                    }

                    @Override
                    public void onLoad(UnionFullScreenVideoAd ad)
                    {
                        // Reported with no params, unlike the reward listener's onLoad event.
                        EventReporter.report("b_look_video_onload", null);

                        if (ad != null)
                        {

                            reportCpm(String.valueOf(ad.getCpm()));
                            if (callback != null)
                                callback.onLoaded(String.valueOf(ad.getCpm()));

                            setRewardReady(true);
                            Log.i("AdLiquid", "激励视频广告请求成功");

                            ad.setUnionFullScreenAdInteractionListener(new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener()
                            {
                                @Override
                                public void onAdShow()
                                {
                                    /** 广告展示 **/
                                    if (callback != null)
                                    {
                                        Map<String, String> params = EventParams.build(null, null, null, null, null);
                                        params.put("scence_ad_click", "app");
                                        EventReporter.report("b_look_video_onadshow", params);
                                        callback.onShow(tag);
                                    }
                                    Log.e("AdLiquid", "onAdShow == ");
                                }

                                @Override
                                public void onAdVideoBarClick()
                                {

                                }

                                @Override
                                public void onAdClose()
                                {
                                    // Ready is cleared first. With a callback, the activity state
                                    // is set to true both before onClose and again after it;
                                    // without a callback, only after.
                                    setRewardReady(false);
                                    /** 广告关闭 **/
                                    if (callback != null)
                                    {
                                        ActivityAdState.setAdShowing(ActivityStackManager.getInstance().getTopActivity(), true);
                                        Map<String, String> params = EventParams.build(null, null, null, null, null);
                                        params.put("ad_status", "onAdClose");
                                        EventReporter.report("b_look_video_onadclose", params);
                                        callback.onClose(tag, rewardVerify[0]);
                                    }
                                    ActivityAdState.setAdShowing(ActivityStackManager.getInstance().getTopActivity(), true);

                                    Log.e("AdLiquid", "onClose == ");
                                }

                                @Override
                                public void onVideoComplete()
                                {
                                    /** 视频播放完成的回调 **/
                                    if (callback != null)
                                        callback.onVideoComplete(tag);
                                    Log.e("AdLiquid", "onComplete == ");
                                }

                                @Override
                                public void onVideoError()
                                {
                                    /** 广告视频错误 **/
                                    setRewardReady(false);

                                    if (callback != null)
                                    {
                                        Map<String, String> params = EventParams.build(null, null, null, null, null);
                                        params.put("ad_status", "onVideoError");
                                        EventReporter.report("b_look_video_onadvideoerror", params);
                                        callback.onError(tag);
                                    }
                                    Log.e("AdLiquid", "onVideoError == ");
                                }

                                @Override
                                public void onRewardVerify(boolean verified,
                                                           int rewardAmount, String rewardName)
                                {

                                    Log.e("AdLiquid", "onRewardVerify == ");
                                    // Writes the same rewardVerify slot as the reward listener, so
                                    // onClose of either path reads it.
                                    rewardVerify[0] = verified;
                                }

                                @Override
                                public void onSkippedVideo()
                                {
                                    /** 视频播放点击跳过的回调 **/
                                }

                            });
                            // Shown at once on the current top activity, as in the reward path.
                            ad.showFullScreenVideoAd(ActivityStackManager.getInstance().getTopActivity());
                        }
                        else
                        {
                            // A load that returns no ad is handled like the reward path's no-ad
                            // branch: flag cleared and onError with status noAd.
                            setRewardReady(false);
                            if (callback != null)
                            {
                                Map<String, String> params = EventParams.build(null, null, null, null, null);
                                params.put("ad_status", "noAd");
                                EventReporter.report("b_look_video_onaderror", params);
                                callback.onError(tag);
                            }
                            Log.e("AdLiquid", "onVideoError else ==onError ");
                        }
                    }
                });
    }

    /**
     * 打开闪屏
     */
    public void loadSplashAd(final ViewGroup container, final SplashCallback callback)
    {
        Logger.info("AdLiquid", "loadSplashAd 加载开屏广告");
        // The splash request uses only the fixed splashSlotId; no size or count is set.
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(splashSlotId)
                .build();

        // The per-slot timeout from the adx manager is passed as the last argument to
        // loadSplashAd.
        long timeout = AdTool.getAdTool().getAdxManager().getSlotTimeout(splashSlotId);

        // Request errors go to the callback's onError and timeouts to its onTimeout; the loaded ad
        // is rendered straight into the caller's container.
        AdUnionTool.getAdTool().getAdManager().loadSplashAd(adSlot, new UnionSplashAd.UnionSplashAdListener()
        {
            @Override
            public void onError(int code, String message)
            {
                Logger.info("AdLiquid", code + ":" + message);

                if (callback != null)
                {
                    callback.onError();
                }
            }


            @Override
            public void onTimeout()
            {
                Logger.info("AdLiquid", "splash ad request timeout");
                if (callback != null)
                {
                    callback.onTimeout();
                }
            }


            @Override
            public void onLoad(UnionSplashAd ad)
            {
                // The listener is attached before render(container) so that show, skip and
                // countdown-end events reach the callback; clicks are only logged.
                ad.setInteractionListener(new UnionSplashAd.InteractionListener()
                {
                    @Override
                    public void onAdShow(View view)
                    {
                        /** 广告展示 **/
                        Logger.info("AdLiquid", "开屏广告展示");
                        if (callback != null)
                        {
                            callback.onShow();
                        }
                    }

                    @Override
                    public void onAdClick(View view)
                    {
                        /** 广告被点击 **/

                        Logger.info("AdLiquid", "开屏广告点击");
                    }

                    @Override
                    public void onAdSkip()
                    {
                        /** 广告跳过 **/
                        Logger.info("AdLiquid", "开屏广告跳过");
                        if (callback != null)
                        {
                            callback.onSkip();
                        }
                    }

                    @Override
                    public void onAdTimeOver()
                    {
                        /** 广告倒计时结束 **/
                        Logger.info("AdLiquid", "开屏广告倒计时结束");

                        if (callback != null)
                        {
                            // The countdown end maps to onTimeOver, which is separate from
                            // onTimeout.
                            callback.onTimeOver();
                        }
                    }
                });


                // A false return from render is reported as onTimeout, so callers cannot tell a
                // render failure from a request timeout.
                if (!ad.render(container))
                {
                    if (callback != null)
                    {
                        callback.onTimeout();
                    }
                }
            }

            @Override
            public boolean isSupportZoomOut()
            {
                // Zoom-out is declared unsupported, and the matching onZoomOut handler below does
                // nothing.
                return false;
            }

            @Override
            public void onZoomOut()
            {

            }
        }, timeout);
    }


    /**
     * onError covers load errors, a load with no ad, and playback errors. onClose carries the
     * last reward verify result, or false if none arrived.
     */
    public interface RewardCallback
    {
        /**
         * Receives the CPM as the string form of getCpm(), before the ad is shown.
         */
        void onLoaded(String cpm);

        /**
         * tag is the caller's string and comes back unchanged in every tag-taking method of this
         * interface.
         */
        void onShow(String tag);

        void onClose(String tag, boolean rewardVerify);

        void onVideoComplete(String tag);

        void onError(String tag);
    }

    /**
     * onTimeout fires both on a request timeout and when the loaded ad fails to render into the
     * container; onError fires only on request errors.
     */
    public interface SplashCallback
    {
        void onShow();

        void onTimeOver();

        void onSkip();

        void onTimeout();

        void onError();
    }

    /**
     * Used only by openInteractionAd, whose show, click and close events call it; a null callback
     * leaves only the reporting and logging.
     */
    public interface InteractionCallback
    {
        void onShow();

        void onClick();

        void onClose();
    }

    /**
     * Set true on a reward or full-screen load that returned an ad, and false on a load error, a
     * no-ad load, a playback error or a close; it is held on the instance, not per request, so
     * overlapping loads share it.
     */
    private boolean rewardReady = false;


    public boolean isRewardReady()
    {
        return rewardReady;

    }

    public void setRewardReady(boolean ready)
    {
        this.rewardReady = ready;
    }

    public void reportCpm(String cpm)
    {
    }


}
