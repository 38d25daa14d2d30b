/*
 * A RadioGroup that lays its children out in rows, moving a child to the next row when it would
 * overflow the inner width. onMeasure sums each visible child's outer width into the current row
 * and adds up the heights of the rows. onLayout rebuilds the same rows into lineViews, lineHeights
 * and lineWidths and places children left to right, row by row. onMeasure writes fixed margins
 * into every measured child's params, and onLayout reads them, so measuring must come before
 * layout, as the normal view pass already ensures.
 */
package com.bralazo.guess.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupView extends RadioGroup {
    /**
     * One list of visible children per row, in child order; the entries of lineHeights and
     * lineWidths belong to the row at the same index.
     */
    protected List<List<View>>
            lineViews = new ArrayList<>();
    protected List<Integer> lineHeights = new ArrayList<>();
    protected List<Integer> lineWidths = new ArrayList<>();
    /**
     * The row being filled while onLayout splits the children into rows; it is replaced by each
     * stored row while placing.
     */
    private List<View> currentLine = new ArrayList<>();
    private int layoutGravity;

    public RadioGroupView(Context context) {
        super(context);
    }

    public RadioGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();

        int lineWidth = 0;
        int lineHeight = 0;

        int viewWidth = 0;
        int viewHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            // A GONE child takes no space, but if it is the last child, the pending row must still
            // be added here because the loop ends.
            if (child.getVisibility() == GONE) {
                if (i == childCount - 1) {
                    viewWidth = Math.max(lineWidth, viewWidth);
                    viewHeight += lineHeight;
                }
                continue;
            }
            // measureChild does not count margins, so they are added by hand to the child's size
            // below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // These margins overwrite any set in XML on every measure pass, and onLayout uses the
            // same values.
            lp.leftMargin = 20;
            lp.rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 10;

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Example: inner width 500, row at 400, child outer width 120: 520 > 500, so the row
            // is closed, its width is kept if widest, and the child starts a new row. A child
            // wider than the inner width still gets a row of its own.
            if (lineWidth + childWidth > width - getPaddingLeft() - getPaddingRight()) {
                viewWidth = Math.max(viewWidth, lineWidth);

                viewHeight += lineHeight;

                lineWidth = childWidth;
                lineHeight = childHeight;


            } else {
                lineWidth += childWidth;

                lineHeight = Math.max(lineHeight, childHeight);
            }

            // The last child closes the final row, which the overflow branch never adds.
            if (i == childCount - 1) {
                viewWidth = Math.max(lineWidth, viewWidth);
                viewHeight += lineHeight;
            }
        }

        // EXACTLY keeps the parent's size; AT_MOST and UNSPECIFIED take content plus padding, even
        // past an AT_MOST limit.
        width = (widthMode == MeasureSpec.EXACTLY) ? width : viewWidth + getPaddingLeft() + getPaddingRight();
        height = (heightMode == MeasureSpec.EXACTLY) ? height : viewHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout can run many times, so rows from the last pass are dropped first.
        lineViews.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();

        // The full view width including padding; the break test below subtracts padding to match
        // onMeasure.
        int width = getWidth();
        int lineWidth = 0;
        int lineHeigt = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The same break test as onMeasure. If the first visible child alone overflows, an
            // empty row with width and height 0 is stored before it.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin >
                    width - getPaddingLeft() - getPaddingRight()) {
                lineHeights.add(lineHeigt);
                lineViews.add(currentLine);
                lineWidths.add(lineWidth);
                lineWidth = 0;
                lineHeigt = childHeight + lp.topMargin + lp.bottomMargin;
                // A new list rather than clear(), since the old one is now held in lineViews.
                currentLine = new ArrayList();
            }

            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeigt = Math.max(lineHeigt, childHeight + lp.topMargin
                    + lp.bottomMargin);
            currentLine.add(child);
        }

        // The last row is stored after the loop; with no visible children this is a single empty
        // row of height 0.
        lineHeights.add(lineHeigt);
        lineWidths.add(lineWidth);
        lineViews.add(currentLine);
        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = lineViews.size();

        for (int i = 0; i < lineNum; i++) {
            currentLine = lineViews.get(i);
            int lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);

            // Picks each row's start x: 0 and -1 start at the left padding, other values keep left
            // as it is.
            switch (layoutGravity) {
                case 0:
                    left = getPaddingLeft();
                    break;
                case 1:
                    // Example: width 500, row width 300, left padding 10: the row starts at 210.
                    left = (width - lineWidth) + getPaddingLeft();
                    break;
                case -1:
                    left = getPaddingLeft();
                    break;
                default:
                    break;
            }

            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);

                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                // The child sits inside its margins, and left then moves past its full outer
                // width.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Each row is as tall as its tallest child's outer height.
            top += lineHeight;
        }
    }
}
