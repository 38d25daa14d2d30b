/*
 * Builds a row of three reels from a layout, each a cyclic WheelView showing three items from an
 * adapter that repeats one inflated image layout ten times. User scrolling is turned off on all
 * three reels, and a scroll listener can be attached to the third reel only, through
 * setScrolledListener.
 */
package com.bralazo.guess.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralazo.guess.customview.wheelView.WheelView;
import com.lannevel.box.R;

import app.guess.WheelScrollListener;
import app.guess.BaseWheelAdapter;

public class WheelLayout extends RelativeLayout {

    private final Context context;
    private WheelScrollListener scrollListener;

    public WheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSlots();
    }

    /**
     * setupSlot runs in the constructor before any listener can be set, so scrollListener is still
     * null there and setScrolledListener is what attaches it.
     */
    private void initSlots() {
        LayoutInflater.from(getContext()).inflate(R.layout.wheel_layout, this);
        setupSlot(R.id.dialog_slot_1);
        setupSlot(R.id.dialog_slot_2);
        setupSlot(R.id.dialog_slot_3);
    }

    private void setupSlot(int slot) {
        WheelView wv = findSlot(slot);
        wv.setViewAdapter(new TigerImageAdapter());
        wv.setVisibleItems(3); // Number of visible items
        // Only the third slot gets the scroll listener.
        if (slot == R.id.dialog_slot_3 && scrollListener != null) {
            wv.addScrollingListener(scrollListener);
        }
        wv.setCyclic(true); // Cyclic
        wv.setEnabled(false); // Scrolling is disabled
        wv.setDrawShadows(false); // No additional shadows
    }

    private WheelView findSlot(int slot) {
        return findViewById(slot);
    }

    /**
     * Stores the listener and passes it to the third reel's addScrollingListener on every call.
     */
    public void setScrolledListener(WheelScrollListener scrolledListener) {
        this.scrollListener = scrolledListener;
        findSlot(R.id.dialog_slot_3).addScrollingListener(scrolledListener);
    }

    /**
     * Ignores the index: every item is the same image layout, and a cached view is returned as it
     * is instead of inflating a new one.
     */
    class TigerImageAdapter extends BaseWheelAdapter {

        private TigerImageAdapter() {
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View root = cachedView;
            if (root == null) {
                // Inflated with a null parent, so the layout's own root layout params are not
                // applied against the reel.
                root = View.inflate(context, R.layout.item_dialog_tiger_img, null);
            }
            return root;
        }

        @Override
        public int getItemsCount() {
            return 10;
        }
    }

}
