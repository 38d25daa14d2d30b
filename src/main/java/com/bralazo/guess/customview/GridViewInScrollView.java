package com.bralazo.guess.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Measures a GridView at the full height of all its rows so an enclosing scroll container does the
 * scrolling; measuring is true from onMeasure until the next onLayout.
 */
public class GridViewInScrollView extends GridView {
    public boolean measuring = false;
    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        // Shifting right by 2 keeps the size within MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        measuring = false;
        super.onLayout(changed, l, t, r, b);
    }
}
