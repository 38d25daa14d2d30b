// Plain stand-in of the maker's ad union SDK (com.lannevel.union.sdk): an interstitial (interaction)
// ad. render() lays a placeholder with a "Close" button over the resumed activity and shows it.
package com.lannevel.union.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class UnionInteractionAd {

    private final UnionAdSlot slot;
    private InteractionListener listener;

    UnionInteractionAd(UnionAdSlot slot) {
        this.slot = slot;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /** Renders and shows at once; with no resumed activity (SDK not initialized) the render fails. */
    public void render() {
        Activity activity = AdUnionTool.getAdTool().resumedActivity();
        if (activity == null) {
            listener.onRenderFail(null, "no activity to show the ad in", -1);
            return;
        }
        AdPlaceholder placeholder = new AdPlaceholder(activity, "Ad", v -> listener.onAdClick(v),
                () -> listener.onAdClose(), null);
        listener.onRenderSuccess(placeholder.getView(), slot.getExpressWidth(), slot.getExpressHeight());
        placeholder.show((ViewGroup) activity.getWindow().getDecorView());
        listener.onAdShow(placeholder.getView());
    }

    public interface UnionInteractionAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionInteractionAd> ads);
    }

    public interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdClose();

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
