// Stand-in of NewbieGuide's HighLight model (the guide library is not served here): one highlighted
// view of a guide page, with its shape, corner radius, padding and click listener.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {

    public enum Shape {
        RECTANGLE, ROUND_RECTANGLE
    }

    private final View view;
    private final Shape shape;
    private final int round;
    private final int padding;
    private final View.OnClickListener onClickListener;

    public HighLight(View view, Shape shape, int round, int padding, View.OnClickListener onClickListener) {
        this.view = view;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
        this.onClickListener = onClickListener;
    }

    /** The view's bounds plus padding, in the coordinates of parent (both in the same window). */
    public RectF getRectF(View parent) {
        int[] target = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(target);
        parent.getLocationInWindow(origin);
        float left = target[0] - origin[0];
        float top = target[1] - origin[1];
        return new RectF(left - padding, top - padding,
                left + view.getWidth() + padding, top + view.getHeight() + padding);
    }

    public float getRound() {
        return shape == Shape.ROUND_RECTANGLE ? round : 0;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
