/*
 * Draws a vertical bar whose fill rises from the bottom in proportion to progress / max, over an
 * optional rounded background and a second rounded layer shifted by offset. Styled attributes set
 * colors, gradient and corners once at construction; onMeasure records the size that onDraw uses;
 * setProgress and setMax update the values and request a redraw.
 */
package com.bralazo.guess.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lannevel.box.R;

import app.guess.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class VerticalProgress extends View {
    private Paint paint;
    private RectF rect;
    private int viewWidth, viewHeight;
    private int padding = 8;
    private boolean showBackground;//是否显示背景
    private int cornerRadius;//圆角
    private boolean useGradient;//是否使用渐变
    private int offset;//右边阴影
    private int startColorRes;
    private int endColorRes;
    private int bgColorRes, progressBgColorRes;
    private int progress = 10;
    private int max = 900;

    public VerticalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // One pixel is taken off each dimension so the rounded rects stay inside the view's
        // bounds.
        viewWidth = getMeasuredWidth() - 1;
        viewHeight = getMeasuredHeight() - 1;
    }

    /**
     * Without attrs, colors stay 0 and the flags stay false, so only the fill is drawn, with the
     * paint's default color.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = null;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, R.styleable.verticalProgress);
            cornerRadius = a.getInt(5, 0);
            showBackground = a.getBoolean(1, true);
            useGradient = a.getBoolean(4, true);
            startColorRes = a.getResourceId(7, R.color.right_start_progress_bg);
            progressBgColorRes = a.getResourceId(6, R.color.vertical_progress_bg);
            endColorRes = a.getResourceId(3, R.color.right_start_progress_bg);
            bgColorRes = a.getResourceId(0, R.color.vertical_progress_bg);
            offset = a.getDimensionPixelSize(2, 0);
        }

        if (a != null) {
            a.recycle();
        }

        rect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.debug("setProgress", " currentCount >> max " + max + " mProgress " + progress);
        // A radius of 0 becomes half the width on the first draw and is stored, so later draws
        // keep that value even if the width changes.
        if (cornerRadius == 0) {
            cornerRadius = viewWidth / 2;
        }

        if (showBackground) {
            rect.set(0, 0, viewWidth, viewHeight);
            paint.setColor(getResources().getColor(bgColorRes));
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

            paint.setColor(getResources().getColor(progressBgColorRes));
            // The second layer is shifted right and down by offset, which draws the shadow at the
            // right edge.
            rect.set(offset, offset, viewWidth + offset, viewHeight + offset);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        if (progress == 0) {
            return;
        }
        // Formatting with US symbols keeps a dot as the decimal separator, which Float.parseFloat
        // needs; the ratio is rounded to two places, e.g. 10 / 900 = 0.0111 → 0.01.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        float section = Float.parseFloat(df.format((float) progress / max));
        Logger.debug("setProgress", " currentCount >> max " + max + " mProgress " + progress + " section " + section + " df.format((float)mProgress / max) " + df.format((float) progress / max));
        // The fill top sits at viewHeight × (1 − section) plus 10 px and the bottom at viewHeight
        // − padding; with height 199 and section 0.5, the fill runs from 109.5 to 191.
        rect.set(padding, viewHeight - viewHeight * section + 10f, viewWidth - padding, viewHeight - padding);

        if (useGradient) {
            Shader mShader = new LinearGradient(0, 0,
                    viewWidth * section, viewHeight,
                    getResources().getColor(startColorRes),
                    getResources().getColor(endColorRes), Shader.TileMode.CLAMP);
            paint.setShader(mShader);
        }

        // Without a gradient, the fill uses whatever color the paint last received.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        // Clearing the shader keeps the next draw's background layers in plain color.
        paint.setShader(null);
    }


    /**
     * Values above max are stored as max; postInvalidate lets this be called from any thread.
     */
    public void setProgress(int progress) {
        Logger.debug("setProgress", " currentCount " + progress + " max " + max);
        this.progress = progress > max ? max : progress;
        postInvalidate();
    }

    /**
     * Uses invalidate, so this must run on the UI thread, and the stored progress is not clamped
     * to the new max.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }
}
