// Plain stand-in of the maker's ad union SDK (com.lannevel.union.sdk): a splash ad. render() puts a
// placeholder with a "Skip" button into the container; it times over after SHOW_MS.
package com.lannevel.union.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class UnionSplashAd {

    /** How long the stand-in's splash shows. */
    public static final long SHOW_MS = 3000;

    private InteractionListener listener;

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /** False when there is no container to render into. */
    public boolean render(ViewGroup container) {
        if (container == null) {
            return false;
        }
        AdPlaceholder placeholder = new AdPlaceholder(container.getContext(), "Ad", v -> listener.onAdClick(v),
                null, () -> listener.onAdSkip());
        placeholder.show(container);
        listener.onAdShow(placeholder.getView());
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (placeholder.end()) {
                listener.onAdTimeOver();
            }
        }, SHOW_MS);
        return true;
    }

    public interface UnionSplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onLoad(UnionSplashAd ad);

        boolean isSupportZoomOut();

        void onZoomOut();
    }

    public interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }
}
