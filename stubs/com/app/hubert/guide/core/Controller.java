// Stand-in of NewbieGuide's Controller (the guide library is not served here). It adds a
// semi-transparent overlay to the activity's decor view with the highlighted areas cut out and
// outlined and the page's layout inflated on top; remove() takes the guide away.
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

/**
 * Shows a guide page by page over the activity's decor view. show() reads a per-label count from
 * the "NewbieGuide" preferences and stops, showing nothing, if the count is above zero without
 * alwaysShow or if there are no pages; otherwise it raises the count, adds the first page's
 * full-size overlay, and then calls onShowed. Clicking one of a page's dismiss ids, or tapping
 * outside a clickable highlight on a page that allows it, swaps in the next page. After the last
 * page, remove() takes the overlay off and calls onRemoved.
 */
public class Controller {

    private final Builder builder;
    private ViewGroup decor;
    private GuideLayout current;
    private int pageIndex;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void show() {
        SharedPreferences sp = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        int shown = sp.getInt(builder.label, 0);
        if ((!builder.alwaysShow && shown > 0) || builder.pages.isEmpty()) {
            return;
        }
        sp.edit().putInt(builder.label, shown + 1).apply();
        decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        showPage(0);
        if (builder.listener != null) {
            builder.listener.onShowed(this);
        }
    }

    /** Takes the guide off the screen and tells the listener. */
    public void remove() {
        if (current == null) {
            return;
        }
        decor.removeView(current);
        current = null;
        if (builder.listener != null) {
            builder.listener.onRemoved(this);
        }
    }

    private void showPage(int index) {
        if (current != null) {
            decor.removeView(current);
        }
        pageIndex = index;
        GuidePage page = builder.pages.get(index);
        current = new GuideLayout(builder.activity, page, this);
        decor.addView(current, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.getLayoutResId() != 0) {
            View content = LayoutInflater.from(builder.activity).inflate(page.getLayoutResId(), current, false);
            current.addView(content);
            for (int id : page.getClickToDismissIds()) {
                content.findViewById(id).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        next();
                    }
                });
            }
            if (page.getOnLayoutInflatedListener() != null) {
                page.getOnLayoutInflatedListener().onLayoutInflated(content, this);
            }
        }
    }

    /** The next page, or the end of the guide after the last one. */
    private void next() {
        if (pageIndex + 1 < builder.pages.size()) {
            showPage(pageIndex + 1);
        } else {
            remove();
        }
    }

    @SuppressLint("ViewConstructor")
    static class GuideLayout extends FrameLayout {
        private final GuidePage page;
        private final Controller controller;
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayout(Context context, GuidePage page, Controller controller) {
            super(context);
            this.page = page;
            this.controller = controller;
            setWillNotDraw(false);
            fill.setColor(page.getBackgroundColor());
            outline.setColor(Color.WHITE);
            outline.setStyle(Paint.Style.STROKE);
            outline.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path shade = new Path();
            shade.setFillType(Path.FillType.EVEN_ODD);
            shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (HighLight h : page.getHighLights()) {
                shade.addRoundRect(h.getRectF(this), h.getRound(), h.getRound(), Path.Direction.CW);
            }
            canvas.drawPath(shade, fill);
            for (HighLight h : page.getHighLights()) {
                canvas.drawRoundRect(h.getRectF(this), h.getRound(), h.getRound(), outline);
            }
        }

        /** A tap on a highlight runs its listener; elsewhere it moves on if the page allows it. */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                for (HighLight h : page.getHighLights()) {
                    if (h.getOnClickListener() != null && h.getRectF(this).contains(event.getX(), event.getY())) {
                        h.getOnClickListener().onClick(this);
                        return true;
                    }
                }
                if (page.isEverywhereCancelable()) {
                    controller.next();
                }
            }
            return true;
        }
    }
}
