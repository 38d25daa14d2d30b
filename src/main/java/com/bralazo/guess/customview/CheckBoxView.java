/*
 * Wraps children into rows from left to right like flowing text: onMeasure sums row widths and
 * heights to size the view, and onLayout regroups the same children into rows, then places each
 * row below the previous one. onMeasure writes fixed margins into every visible child's layout
 * params and onLayout reads them back, so both passes break rows at the same points. Gone children
 * take no space.
 */
package com.bralazo.guess.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxView extends LinearLayout {

    /**
     * rows, rowHeights and rowWidths are parallel: entry i of each describes row i, and all three
     * are rebuilt on every layout pass.
     */
    protected List<List<View>> rows = new ArrayList<>();

    protected List<Integer> rowHeights = new ArrayList<>();

    protected List<Integer> rowWidths = new ArrayList<>();

    /**
     * Private and not assigned in this class, so it stays 0 and each row starts at the left
     * padding.
     */
    private int gravity;
    private List<View> currentRow = new ArrayList<>();

    public CheckBoxView(Context context) {
        super(context);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At the end only an EXACTLY spec keeps its given size; AT_MOST and UNSPECIFIED both get
        // the computed content size plus padding, even past an AT_MOST limit.
        int widthValue = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightValue = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int totalWidth = 0;
        int totalHeight = 0;
        int lineHeight = 0;
        int childCount = getChildCount();
        int lineWidth = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // A gone last child still has to close the open line, or the final row's width and
            // height would be left out of the totals.
            if (child.getVisibility() == GONE) {
                if (i == childCount - 1) {
                    totalWidth = Math.max(lineWidth, totalWidth);
                    totalHeight += lineHeight;
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            //设置固定的margin
            MarginLayoutParams marginParams = (MarginLayoutParams) child.getLayoutParams();
            marginParams.leftMargin = 20;
            marginParams.rightMargin = 10;
            marginParams.topMargin = 10;
            marginParams.bottomMargin = 10;
            int childWidth = child.getMeasuredWidth() + marginParams.leftMargin + marginParams.rightMargin;
            int childHeight = child.getMeasuredHeight() + marginParams.topMargin + marginParams.bottomMargin;
            if (lineWidth + childWidth > widthValue - getPaddingLeft() - getPaddingRight()) {
                totalWidth = Math.max(totalWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            if (i == childCount - 1) {
                totalWidth = Math.max(lineWidth, totalWidth);
                totalHeight += lineHeight;
            }
        }
        //如果是wrap_content设置为我们计算的值，否则直接设置为我们的期望值
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthValue : totalWidth + getPaddingLeft() + getPaddingRight(),
                (heightMode == MeasureSpec.EXACTLY) ? heightValue : totalHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // currentRow still refers to the previous pass's last row, which the clear of rows has
        // already dropped, so it can be reused.
        rows.clear();
        rowHeights.clear();
        rowWidths.clear();
        currentRow.clear();
        int width = getWidth();
        int childCount = getChildCount();
        int lineHeight = 0;
        int lineWidth = 0;
        //对所有的childView进行分组，记录每组的最大高度，为下一步布局做准备
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // A first child wider than the whole row still triggers the wrap check, which records
            // an empty row of height 0 before it.
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            //如果已经需要换行
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width -
                    getPaddingLeft() - getPaddingRight()) {
                //记录当前行的最大高度和当前行的宽度
                rowHeights.add(lineHeight);
                rows.add(currentRow);
                rowWidths.add(lineWidth);
                lineHeight = 0;
                lineWidth = 0;
                //开始新的一行
                currentRow = new ArrayList<>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            currentRow.add(child);
        }
        //处理最后一行
        rowHeights.add(lineHeight);
        // The open row is always added, so a view with no visible children still gets one empty
        // row.
        rowWidths.add(lineWidth);
        rows.add(currentRow);

        int top = getPaddingTop();
        int left;
        //根据gravity计算每一行的起始偏移
        int lineNum = rows.size();
        for (int i = 0; i < lineNum; i++) {
            currentRow = rows.get(i);
            lineHeight = rowHeights.get(i);
            //获取当前行的实际宽度
            lineWidth = rowWidths.get(i);
            // Case 1 aligns right: the offset is the width minus the row's width, for example
            // width 300 and row 260 start the row at 40 plus the left padding.
            switch (gravity) {
                //靠左，不需要处理
                case -1:
                case 0:
                    left = getPaddingLeft();
                    break;
                //靠右，把剩余的空间全部加上
                case 1:
                    left = (width - lineWidth) + getPaddingLeft();
                    break;
                default:
                    left = getPaddingLeft();
                    break;
            }
            //对这一行的childView逐个布局
            for (int j = 0; j < currentRow.size(); j++) {
                View child = currentRow.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin;

                // Each child sits at its measured size inside its margins; left then advances by
                // the same margin-inclusive width that was summed into rowWidths.
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            //将top向下移动
            top += lineHeight;
        }
    }
}
