/*
 * A LinearLayoutManager whose vertical scrolling also depends on a canScroll flag.
 */
package com.bralazo.guess.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

// 可以拦截滑动事件的LinearlayoutManager
public class SongListLayoutManager extends LinearLayoutManager {
    // 是否可滑动
    private boolean canScroll = true;

    /**
     * A vertical list, for code.
     */
    public SongListLayoutManager(Context context) {
        super(context);
    }

    /**
     * The XML-inflation constructor.
     */
    public SongListLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public boolean canScrollVertically() {
        // Scrolls only when canScroll is set and the base manager allows vertical scrolling, as
        // with a vertical orientation.
        return canScroll && super.canScrollVertically();
    }
}
