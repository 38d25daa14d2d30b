// Plain stand-in of the maker's ad union SDK (com.lannevel.union.sdk): a banner ad, rendered as a
// grey placeholder view saying "Ad".
package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class UnionBannerAd {

    private final UnionAdSlot slot;
    private FrameLayout view;

    UnionBannerAd(UnionAdSlot slot) {
        this.slot = slot;
    }

    /** Builds the placeholder: the width it is given, the slot's expected height. */
    public void render() {
        if (view == null) {
            view = AdPlaceholder.box(AdUnionTool.getAdTool().context(), "Ad");
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AdPlaceholder.size(view.getContext(), slot.getExpressHeight())));
        }
    }

    /** The rendered view, or null before render(). */
    public View getView() {
        return view;
    }

    public interface UnionBannerAdListener {
        void onLoad(List<UnionBannerAd> ads);

        void onError(int code, String message);
    }
}
