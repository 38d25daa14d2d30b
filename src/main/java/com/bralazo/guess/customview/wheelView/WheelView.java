/*
 * Draws the wheel itself instead of holding child views. itemsLayout, a LinearLayout never
 * attached to the window, is rebuilt around currentItem in onMeasure and onDraw and drawn shifted
 * so that the current item sits centered, moved by scrollingOffset. Drags call doScroll directly,
 * while flings and scroll() drive a Scroller that scrollStep advances each animation frame.
 * settle() then runs one short Scroller pass that brings the offset back to zero. doScroll turns
 * the pixel offset into item steps through setCurrentItem, and adapter data changes reset the
 * built views and the cached item height.
 */
package com.bralazo.guess.customview.wheelView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

import app.guess.BaseWheelAdapter;
import app.guess.WheelChangeListener;
import app.guess.WheelItemRecycler;
import app.guess.WheelScrollListener;
import app.guess.WheelSelectListener;

/**
 * A vertical wheel of adapter views with the current item in the middle. It scrolls by drag and
 * fling while enabled, or from code through scroll(items, time), and always settles on an item.
 * A cyclic wheel wraps around; a non-cyclic one stops at its ends and pads them with empty items.
 * Scroll listeners hear start and finish, change listeners every change of the current item, and
 * select listeners a tap on an item.
 */
public class WheelView extends View {

    /**
     * Length of the settle pass and of the scroll a tap on another item starts.
     */
    private static final int SETTLE_MS = 300;

    private BaseWheelAdapter viewAdapter;
    private int currentItem;
    /**
     * Rows shown; the measured height asks for this many item heights.
     */
    private int visibleItems = 5;
    private boolean cyclic;
    private boolean drawShadows = true;
    /**
     * Cached height of the first built row; 0 means read it again from itemsLayout.
     */
    private int itemHeight;

    /** The built item views, child i showing item number firstItem + i. */
    private LinearLayout itemsLayout;
    private int firstItem;
    private final WheelItemRecycler recycler = new WheelItemRecycler(this);

    /** Pixels the items are moved down from the rest position of currentItem. */
    private int scrollingOffset;
    /**
     * True from onScrollStarted until onScrollFinished has been sent.
     */
    private boolean scrolling;
    /**
     * True while the Scroller runs the settle pass, so that its end finishes scrolling instead of
     * settling again.
     */
    private boolean settling;
    /**
     * Scroller position at the previous step; each step applies only the difference.
     */
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final List<WheelScrollListener> scrollingListeners = new LinkedList<>();
    private final List<WheelChangeListener> changingListeners = new LinkedList<>();
    private final List<WheelSelectListener> selectListeners = new LinkedList<>();

    /**
     * Data changes drop the built views so the next measure builds them from the adapter again.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetItems();
        }
    };

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // Advances the Scroller to the current time; it returns false once the run has ended.
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // While still moving, it runs again next frame. A finished fling or scroll() run hands
            // over to settle, and the end of the settle run finishes scrolling.
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!settling) {
                settle();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch during an animation stops it where it is, and the drag continues from
                // the current offset. Clearing settling lets the next release settle again.
                if (scrolling) {
                    scroller.forceFinished(true);
                    removeCallbacks(scrollStep);
                    settling = false;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous y minus the current y, so its negation is the downward
                // movement in pixels.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // Each fling starts at 0 with very wide bounds; doScroll, not the Scroller, keeps
                // a non-cyclic wheel at its ends.
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                postOnAnimation(scrollStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int h = getItemHeight();
                if (h == 0 || itemsCount() == 0) {
                    return false;
                }
                // Distance of the tap from the current item's center. With h 50 and height 250, a
                // tap at y 230 with offset 0 gives 105, and 105 / 50 = 2.1 rounds to 2 steps down.
                float fromCenter = e.getY() - getHeight() / 2f - scrollingOffset;
                int steps = Math.round(fromCenter / h);
                int index = currentItem + steps;
                if (cyclic) {
                    index = wrap(index);
                } else if (index < 0 || index >= itemsCount()) {
                    return false;
                }
                // Listeners hear the tapped index before the wheel starts moving to it.
                for (WheelSelectListener listener : selectListeners) {
                    listener.onItemSelected(WheelView.this, index);
                }
                if (steps != 0) {
                    scroll(steps, SETTLE_MS);
                }
                return true;
            }
        });
    }

    public void setViewAdapter(BaseWheelAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        resetItems();
    }

    public BaseWheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(count, 1);
        resetItems();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        resetItems();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index (wrapped on a cyclic wheel, clamped otherwise) the current item at once and tells
     * the change listeners.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // Example with 10 items: a cyclic wheel turns -1 into 9, and a non-cyclic one turns 12
        // into 9.
        index = cyclic ? wrap(index) : Math.max(0, Math.min(index, count - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (WheelChangeListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public void addSelectListener(WheelSelectListener listener) {
        selectListeners.add(listener);
    }

    /**
     * Scrolls itemsToScroll items on (negative: back) in about time ms and settles there. This
     * works while the wheel is disabled, which only blocks touch.
     */
    public void scroll(int itemsToScroll, int time) {
        // Any running fling or settle stops first, so only one Scroller run feeds scrollStep.
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        settling = false;
        startScrolling();
        lastScrollY = 0;
        // Moves the items up by itemsToScroll rows, less the current offset, so that the run ends
        // exactly on an item. With h 50, 2 items and offset 10, the distance is -110.
        scroller.startScroll(0, 0, 0, -itemsToScroll * getItemHeight() - scrollingOffset, time);
        postOnAnimation(scrollStep);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touch is ignored here; scroll() still moves a disabled wheel.
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A drag released without a fling leaves the Scroller finished, so the wheel settles here.
        // After a fling the Scroller is still running, and scrollStep settles when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling && scroller.isFinished()) {
            settle();
        }
        return handled;
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int wrap(int index) {
        int count = itemsCount();
        // Maps any index into 0..count-1, so -1 with count 10 gives 9. It needs count above 0, and
        // each caller has checked that first.
        return (index % count + count) % count;
    }

    private void startScrolling() {
        // The start is sent only once per scroll, however many drag events follow.
        if (!scrolling) {
            scrolling = true;
            for (WheelScrollListener listener : scrollingListeners) {
                listener.onScrollStarted(this);
            }
        }
    }

    /**
     * Moves the items by delta pixels (positive: down, toward earlier items). Each time the offset
     * passes half an item the current item steps; a non-cyclic wheel stops at its first and last
     * item.
     */
    private void doScroll(int delta) {
        int h = getItemHeight();
        int count = itemsCount();
        if (h == 0 || count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Example with h 50: offset 30 rounds 0.6 to 1 step, so the current item moves back by one
        // and the offset becomes -20, staying within half an item.
        int steps = Math.round((float) scrollingOffset / h);
        int target = currentItem - steps;
        if (!cyclic) {
            // A non-cyclic wheel clamps the target and recomputes steps to the part that can be
            // taken.
            target = Math.max(0, Math.min(target, count - 1));
            steps = currentItem - target;
        }
        scrollingOffset -= steps * h;
        // The first item cannot move further down and the last cannot move further up, so the
        // leftover offset is dropped there.
        if (!cyclic && ((target == 0 && scrollingOffset > 0) || (target == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
        }
        if (steps != 0) {
            setCurrentItem(target);
        }
        invalidate();
    }

    /** Brings the offset back to 0 so that the current item sits exactly in the middle. */
    private void settle() {
        // Already aligned, so it finishes without any animation.
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        settling = true;
        lastScrollY = 0;
        // Runs the offset back to 0: from -20, the items move 20 px down over 300 ms.
        scroller.startScroll(0, 0, 0, -scrollingOffset, SETTLE_MS);
        postOnAnimation(scrollStep);
    }

    private void finishScrolling() {
        settling = false;
        // The guard lets finish listeners hear one finish for each start.
        if (scrolling) {
            scrolling = false;
            for (WheelScrollListener listener : scrollingListeners) {
                listener.onScrollFinished(this);
            }
        }
        invalidate();
    }

    private void resetItems() {
        if (itemsLayout != null) {
            itemsLayout.removeAllViews();
        }
        recycler.clearAll();
        itemHeight = 0;
        scrollingOffset = 0;
        int count = itemsCount();
        // Keeps currentItem inside a data set that has shrunk. With 5 items and current 7, a
        // cyclic wheel moves to 2 and a non-cyclic one to 4.
        if (count > 0 && currentItem >= count) {
            currentItem = cyclic ? wrap(currentItem) : count - 1;
        }
        requestLayout();
        invalidate();
    }

    /**
     * Makes itemsLayout hold exactly the items from one above the top visible item to one below the
     * bottom one, reusing views that are still in range and recycling the rest.
     */
    private void rebuildItems() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // With 5 visible rows around item 10, items 7 to 13 are built: one extra row beyond each
        // visible edge for rows that show partly while scrolling.
        final int first = currentItem - visibleItems / 2 - 1;
        final int last = currentItem + visibleItems / 2 + 1;
        if (itemsLayout.getChildCount() > 0) {
            // Views outside first..last go to the recycler, and the index it returns becomes
            // firstItem.
            firstItem = recycler.recycleInvisible(itemsLayout, firstItem, index -> index >= first && index <= last);
        }
        // With no views left, the range starts fresh at first.
        if (itemsLayout.getChildCount() == 0) {
            firstItem = first;
        }
        // Rows are prepended above and then appended below, so child i always stays item firstItem
        // + i.
        while (firstItem > first) {
            firstItem--;
            itemsLayout.addView(itemView(firstItem), 0);
        }
        for (int i = firstItem + itemsLayout.getChildCount(); i <= last; i++) {
            itemsLayout.addView(itemView(i));
        }
    }

    private View itemView(int index) {
        View view;
        // On a non-cyclic wheel, indexes outside the data are the padding rows at the ends.
        if (cyclic || (index >= 0 && index < itemsCount())) {
            view = viewAdapter.getItem(cyclic ? wrap(index) : index, recycler.getItem(), itemsLayout);
            view.setVisibility(VISIBLE);
        } else {
            View cached = recycler.getEmptyItem();
            view = viewAdapter.getEmptyItem(cached, itemsLayout);
            if (view == null) {
                // An invisible item keeps the padding rows as tall as the real ones.
                view = viewAdapter.getItem(0, cached, itemsLayout);
                view.setVisibility(INVISIBLE);
            }
        }
        return view;
    }

    private void layoutItems(int width) {
        // Width is fixed to the wheel's and height is unbounded, so every built row lays out at
        // its full height.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    private int getItemHeight() {
        if (itemHeight == 0 && itemsLayout != null && itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemsCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        rebuildItems();
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Items may take up to the offered width, or any width when it is unspecified, and any
        // height.
        itemsLayout.measure(widthMode == MeasureSpec.UNSPECIFIED ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Cleared so that getItemHeight reads the freshly measured first row.
        itemHeight = 0;
        int width = resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec);
        // Example: an item height of 50 with 5 visible rows asks for 250 px.
        int height = resolveSize(getItemHeight() * visibleItems, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemsCount() == 0) {
            return;
        }
        // Rebuilt at each draw because scrolling may have changed the current item since the last
        // measure.
        rebuildItems();
        layoutItems(getWidth());
        int h = getItemHeight();
        canvas.save();
        // Example: height 250, h 50, current 10, firstItem 7 and offset 0 give 100 - 150 = -50.
        // Item 10, child 3, then spans 100 to 150, the exact middle.
        canvas.translate(0, (getHeight() - h) / 2f + scrollingOffset - (currentItem - firstItem) * h);
        itemsLayout.draw(canvas);
        canvas.restore();
        // Each shadow fades from dark at the edge to clear over one row height, at the top and at
        // the bottom.
        if (drawShadows) {
            int[] colors = {0xCC111111, 0x00111111};
            GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            top.setBounds(0, 0, getWidth(), h);
            top.draw(canvas);
            GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            bottom.setBounds(0, getHeight() - h, getWidth(), getHeight());
            bottom.draw(canvas);
        }
    }
}
