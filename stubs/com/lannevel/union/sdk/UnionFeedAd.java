// Plain stand-in of the maker's ad union SDK (com.lannevel.union.sdk): a feed (native express) ad,
// a grey placeholder saying "Ad" with a "Not interested" (dislike) button.
package com.lannevel.union.sdk;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

public class UnionFeedAd {

    private final UnionAdSlot slot;
    private FrameLayout view;
    private DislikeCallback dislikeCallback;

    UnionFeedAd(UnionAdSlot slot) {
        this.slot = slot;
    }

    /** The ad's view: the width it is given, the slot's expected height; empty until render(). */
    public View getView() {
        if (view == null) {
            view = new FrameLayout(AdUnionTool.getAdTool().context());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AdPlaceholder.size(view.getContext(), slot.getExpressHeight())));
        }
        return view;
    }

    /** Draws the placeholder into the ad's view. */
    public void render() {
        FrameLayout root = (FrameLayout) getView();
        if (root.getChildCount() > 0) {
            return;
        }
        root.addView(AdPlaceholder.box(root.getContext(), "Ad"), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        TextView dislike = new TextView(root.getContext());
        dislike.setText("Not interested");
        dislike.setContentDescription("ad_dislike");
        dislike.setOnClickListener(v -> {
            if (dislikeCallback != null) {
                dislikeCallback.onSelected(0, dislike.getText().toString(), false);
            }
        });
        root.addView(dislike, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setDislikeCallback(DislikeCallback callback) {
        dislikeCallback = callback;
    }

    /** Takes the view off the screen and drops the callback. */
    public void release() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dislikeCallback = null;
    }

    public interface UnionFeedAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionFeedAd> ads);
    }

    public interface DislikeCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onRefuse();

        void onShow();
    }
}
