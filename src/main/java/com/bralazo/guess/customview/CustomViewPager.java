package com.bralazo.guess.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Switches ViewPager swiping on or off: with scanScrollEnabled false neither touch method passes
 * events to ViewPager, so drags never change pages while children still receive touches.
 */
public class CustomViewPager extends ViewPager {


    private boolean scanScrollEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.scanScrollEnabled = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture to the child views.
        if (scanScrollEnabled)
            return super.onInterceptTouchEvent(ev);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scanScrollEnabled)
            return super.onTouchEvent(ev);
        else
            return false;
    }


}
