// Plain stand-in of the maker's ad union SDK (com.lannevel.union.sdk): the ad manager. Every load
// succeeds on the main looper; a preloaded ad is kept per slot and served by the next load.
package com.lannevel.union.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class AdUnionManager {

    /** The stand-in's price: the cpm every stand-in video ad reports. */
    public static final int STAND_IN_CPM = 100;

    private final Map<String, Object> preloaded = new HashMap<>();

    /** A banner preloaded for this slot, or null; with none ready, one is preloaded for the next call. */
    public UnionBannerAd loadBannerAd(UnionAdSlot slot) {
        UnionBannerAd ad = (UnionBannerAd) preloaded.remove("banner" + slot.getSlotId());
        if (ad == null) {
            preload("banner", slot, () -> new UnionBannerAd(slot));
        }
        return ad;
    }

    public void fetchBannerAd(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        post(() -> listener.onLoad(take("banner", slot, () -> new UnionBannerAd(slot))));
    }

    public void preloadFeedWf(UnionAdSlot slot) {
        preload("feed", slot, () -> new UnionFeedAd(slot));
    }

    public void loadFeedAdAsync(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        post(() -> listener.onLoad(take("feed", slot, () -> new UnionFeedAd(slot))));
    }

    public void preloadInteractionAdWf(UnionAdSlot slot) {
        preload("interaction", slot, () -> new UnionInteractionAd(slot));
    }

    public void loadInteractionExpressAdAsync(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener) {
        post(() -> listener.onLoad(take("interaction", slot, () -> new UnionInteractionAd(slot))));
    }

    /** A forced slot is served as a full-screen video, any other as a reward video. */
    public void loadUnionVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                 UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        post(() -> {
            if (fullScreenListener != null && (slot.isForce() || rewardListener == null)) {
                fullScreenListener.onLoad(new UnionFullScreenVideoAd());
            } else {
                rewardListener.onLoad(new UnionRewardVideoAd());
            }
        });
    }

    /** The stand-in answers at once, well within any timeout, so onTimeout never comes. */
    public void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        post(() -> listener.onLoad(new UnionSplashAd()));
    }

    private void preload(String kind, UnionAdSlot slot, Supplier<Object> make) {
        post(() -> preloaded.put(kind + slot.getSlotId(), make.get()));
    }

    /** As many ads as the slot's ad count (at least one), the preloaded one first. */
    @SuppressWarnings("unchecked")
    private <T> List<T> take(String kind, UnionAdSlot slot, Supplier<T> make) {
        List<T> ads = new ArrayList<>();
        T ready = (T) preloaded.remove(kind + slot.getSlotId());
        if (ready != null) {
            ads.add(ready);
        }
        while (ads.size() < Math.max(1, slot.getAdCount())) {
            ads.add(make.get());
        }
        return ads;
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
