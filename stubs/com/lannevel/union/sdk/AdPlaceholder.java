// Plain stand-in of the maker's ad union SDK (com.lannevel.union.sdk): the plain placeholder an ad
// shows (a grey box saying "Ad"). The one on screen with buttons is kept so a test can press them:
// AdPlaceholder.getShowing().close() / .skip(), or the views with content descriptions
// "ad_close" / "ad_skip".
package com.lannevel.union.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdPlaceholder {

    private static AdPlaceholder showing;

    private final FrameLayout view;
    private TextView closeButton;
    private TextView skipButton;
    private boolean ended;

    /** Any of the actions may be null; a button shows only for a non-null close or skip action. */
    AdPlaceholder(Context context, String label, View.OnClickListener onClick, Runnable onClose, Runnable onSkip) {
        view = box(context, label);
        view.setOnClickListener(onClick);
        view.setClickable(true);
        if (onClose != null) {
            closeButton = button(view, "Close", "ad_close", Gravity.TOP | Gravity.START, onClose);
        }
        if (onSkip != null) {
            skipButton = button(view, "Skip", "ad_skip", Gravity.TOP | Gravity.END, onSkip);
        }
    }

    /** The placeholder with buttons now on screen, or null. */
    public static AdPlaceholder getShowing() {
        return showing;
    }

    public View getView() {
        return view;
    }

    /** Presses "Close", if this ad has one. */
    public void close() {
        if (closeButton != null) {
            closeButton.performClick();
        }
    }

    /** Presses "Skip", if this ad has one. */
    public void skip() {
        if (skipButton != null) {
            skipButton.performClick();
        }
    }

    void show(ViewGroup parent) {
        parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        showing = this;
    }

    /** Takes the placeholder off the screen; false when it had already ended. */
    boolean end() {
        if (ended) {
            return false;
        }
        ended = true;
        if (showing == this) {
            showing = null;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return true;
    }

    /** A grey box with a centred label. */
    static FrameLayout box(Context context, String label) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.LTGRAY);
        TextView text = new TextView(context);
        text.setText(label);
        box.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return box;
    }

    /** Converts an expected size in dp to a layout size; 0 or less leaves it to the content. */
    static int size(Context context, float dp) {
        if (dp <= 0) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView button(FrameLayout parent, String text, String description, int gravity, Runnable action) {
        TextView button = new TextView(parent.getContext());
        button.setText(text);
        button.setContentDescription(description);
        button.setBackgroundColor(Color.WHITE);
        button.setPadding(24, 12, 24, 12);
        button.setOnClickListener(v -> {
            if (end()) {
                action.run();
            }
        });
        parent.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }
}
