/*
 * A TextView that paints an outline under its text with its own stroke TextPaint. The stroke paint
 * copies size, typeface, flags and alpha from the text paint once, at construction; its color
 * comes from attribute index 0 of StrokeTextView, or a default color, and its width is 8.
 * onMeasure sizes any side that is not EXACTLY to the text plus stroke and paddings, and grows
 * exact sides that are too small. onDraw places the stroke text by gravity (left, right, else
 * centered) on the baseline, then lets TextView draw the fill over it.
 */
package com.bralazo.guess.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lannevel.box.R;

import app.guess.DensityUtils;

/**
 * 带边框的字体
 * 设置尺寸：通过 match_parent 和 dp 设置宽高；WRAP_CONTENT 时以文字大小进行宽高设置
 */
public class StrokeTextView1 extends TextView {

    /**
     * A copy of the text paint taken at construction; later text size or typeface changes are not
     * copied to it.
     */
    private TextPaint strokePaint;
    private float strokeWidth;
    private Rect textBounds;

    public StrokeTextView1(Context context) {
        super(context);
        initPaint(context, null);
    }

    public StrokeTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    public StrokeTextView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {
        // Each constructor calls this once, so these null checks only create the paint and bounds.
        if (strokePaint == null) {
            strokePaint = new TextPaint();
        }
        if (textBounds == null) {
            textBounds = new Rect();
        }
        TextPaint localPaint = getPaint();
        strokePaint.setTextSize(localPaint.getTextSize());
        strokePaint.setTypeface(localPaint.getTypeface());
        strokePaint.setFlags(localPaint.getFlags());
        strokePaint.setAlpha(localPaint.getAlpha());

        // 获取属性值
        TypedArray attraStyle = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // Reads index 0 of the StrokeTextView styleable; with no attribute set, the color_604027
        // resource is used.
        int strokeColor = attraStyle.getColor(0, getResources().getColor(R.color.color_604027));
        attraStyle.recycle();
        strokeWidth = 8.0F;

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onMeasure(int width, int height) {
        // 获取宽和高的尺寸
        int widthSize = MeasureSpec.getSize(width);
        int heightSize = MeasureSpec.getSize(height);
        // 获取宽高的模式
        int widthMode = MeasureSpec.getMode(width);
        int heightMode = MeasureSpec.getMode(height);

        String message = getText().toString();
        // 没有文字时按默认方式测量
        float textWidth = getPaint().measureText(message);
        if (textWidth == 0) {
            super.onMeasure(width, height);
            return;
        }

        getPaint().getTextBounds(message, 0, message.length(), textBounds);
        // Example: text width 100, stroke 8, compound paddings 10 and 10 give w = 128. The height
        // uses the glyph bounds, the stroke, vertical paddings and 4dp more.
        float w = textWidth + strokeWidth + getCompoundPaddingRight() + getCompoundPaddingLeft();
        float h = textBounds.height() + strokeWidth + getCompoundPaddingTop() + getCompoundPaddingBottom() + DensityUtils.dp2px(getContext(), 4);

        if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            // Both sides take the content size: AT_MOST even past its limit, and UNSPECIFIED (a
            // list row's height) too.
            if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
                // 不知道 宽度 多大， 由我们自己内容 的长度 决定
                if (widthMode != MeasureSpec.EXACTLY) {
                    widthSize = (int) w;
                    setGravity(Gravity.CENTER);
                }
                if (heightMode != MeasureSpec.EXACTLY) {
                    heightSize = (int) h;
                    setGravity(Gravity.CENTER);
                }
                // Both sides are passed as EXACTLY, so TextView takes w and h, truncated to int.
                super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
            }
        } else {
            // 如果宽度 是一个精准 的值
            if (widthMode == MeasureSpec.EXACTLY) {
                // Exact sizes are grown to fit the content on every pass, never shrunk. The EXACTLY
                // mode is kept below, so the parent gets the enlarged size.
                widthSize = (int) Math.max(widthSize, w);
                if (widthSize != MeasureSpec.getSize(width)) {
                    // 尺寸被放大时居中显示
                    setGravity(Gravity.CENTER);
                }
            }
            if (heightMode == MeasureSpec.EXACTLY) {
                // As for width, an exact height is only ever grown, and centered when grown.
                heightSize = (int) Math.max(heightSize, h);
                if (heightSize != MeasureSpec.getSize(height)) {
                    // 尺寸被放大时居中显示
                    setGravity(Gravity.CENTER);
                }
            }
            // 测量
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(widthSize, widthMode), MeasureSpec.makeMeasureSpec(heightSize, heightMode));
        }

    }


    @Override
    public void onDraw(Canvas canvas) {
        String whiteContent = getText().toString();
        if (!TextUtils.isEmpty(whiteContent)) {
            // START also passes this test, since its value includes the LEFT bits.
            int g = getGravity();
            if ((g & Gravity.LEFT) == Gravity.LEFT) {
                // 横向在左侧
                canvas.drawText(whiteContent, getCompoundPaddingLeft(), getBaseline(), strokePaint);
            } else if ((g & Gravity.RIGHT) == Gravity.RIGHT) {
                // 横向居右
                float textWidth = getPaint().measureText(whiteContent);
                // The stroke text ends at the inner right edge, measured with the text paint.
                canvas.drawText(whiteContent, getWidth() - getCompoundPaddingRight() - textWidth, getBaseline(), strokePaint);

            } else {
                // 居中 显示
                int contentWidth = getWidth() - getCompoundPaddingRight() - getCompoundPaddingLeft();
                float textWidth = getPaint().measureText(whiteContent);
                // Example: width 300, paddings 20 and 20: content width is 260; a text width of
                // 100 gives left 80, so x is 100.
                float left = (contentWidth - textWidth) / 2.0f;
                canvas.drawText(whiteContent, getCompoundPaddingLeft() + left, getBaseline(), strokePaint);
            }
        }


        // TextView draws the filled text over the stroke that was drawn first.
        super.onDraw(canvas);

    }
}
