/*
 * Draws text with an outline by keeping a hidden second TextView that uses a STROKE paint. Text,
 * layout params, measuring and layout are copied to it, and onDraw paints it first so the normal
 * fill covers the inner half of the stroke.
 */
package com.bralazo.guess.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevel.box.R;

public class StrokeTextView extends TextView {
    /**
     * Null while the super constructor runs; every override that can be reached then checks for
     * null or runs only after construction.
     */
    public TextView strokeText = null;

    public StrokeTextView(Context context) {
        super(context);
        this.strokeText = new TextView(context);
        this.initStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.strokeText = new TextView(context, attrs);
        this.initStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.strokeText = new TextView(context, attrs, defStyle);
        this.initStroke();
    }

    /**
     * An 8 px stroke in the border color; gravity is copied once, so later gravity changes don't
     * reach the outline.
     */
    public void initStroke() {
        TextPaint tp = this.strokeText.getPaint();
        tp.setStrokeWidth(8.0F);
        tp.setStyle(Paint.Style.STROKE);
        this.strokeText.setTextColor(this.getResources().getColor(R.color.border_yaoyaole_text));
        this.strokeText.setGravity(this.getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Keeps the outline view's params in step so both measure alike.
        this.strokeText.setLayoutParams(params);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Every new text reaches the outline too; the super constructor sets one before strokeText exists.
        if (this.strokeText != null) {
            this.strokeText.setText(text, type);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The same specs as this view, so the outline's size matches the fill's.
        this.strokeText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Given the same bounds as this view, so its text lines up with the fill.
        this.strokeText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first and the fill on top, so only the outer half of the stroke
        // shows.
        this.strokeText.draw(canvas);
        super.onDraw(canvas);
    }
}
