/*
 * A horizontal progress bar with a fixed height of 10dp that draws a rounded track, a fill up to
 * progressWidth, and up to two tick lines. setProgress stores the ticks and animates the fill from
 * 0 to the clamped target, and each frame sets progressWidth and redraws. The view width comes
 * from onSizeChanged and is split into ten tick slots. Tick values are divided by 10 to pick the
 * slot.
 */
package com.bralazo.guess.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.guess.DensityUtils;
import app.guess.Logger;

import java.util.ArrayList;
import java.util.List;

public class TickProgress extends View {
    private int tickColor = Color.parseColor("#EABE89");
    private int borderColor = Color.parseColor("#FFFFFF");
    /**
     * Tick values map to slots by value / 10; example: 35 gives slot 3, drawn at x = 3 *
     * tickInterval.
     */
    private List<Integer> tickList = new ArrayList<>();
    private Paint fillPaint, borderPaint, progressPaint, tickPaint;
    // 控件的宽度和高度
    private int viewWidth, viewHeight;
    // 进度条的高度和宽度
    private int progressWidth, barHeight;
    // 内边距
    private int padding;
    // 刻度间距
    private int tickInterval;
    /**
     * Replaced on each setProgress after the old one is cancelled.
     */
    private ValueAnimator progressAnimator;// 进度条动画
    /**
     * The animated fraction in 0..1 that sets the fill width each frame.
     */
    private float animatorValue;// 动画进度
    private ValueAnimator.AnimatorUpdateListener animatorListener;// 动画监听

    public TickProgress(Context context) {
        this(context, null);
    }

    public TickProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TickProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The fixed measured height and the track height.
        barHeight = DensityUtils.dp2px(context, 10);
        padding = DensityUtils.dp2px(context, 0);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(barHeight);
        fillPaint.setColor(Color.parseColor("#FFF1E0"));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(padding);
        borderPaint.setColor(borderColor);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(barHeight);
        progressPaint.setStyle(Paint.Style.FILL);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(5);
        tickPaint.setColor(tickColor);

        // 使用硬件层
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        // Ten tick slots; example: width 600 gives 60 px per slot.
        tickInterval = w / 10;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always barHeight, whatever the parent's spec.
        setMeasuredDimension(widthMeasureSpec, barHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The track uses barHeight; the progress rect below uses the view's real height.
        RectF rect = new RectF(padding, padding, viewWidth - padding, barHeight - padding);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, fillPaint);// 画圆角矩形填充色
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, borderPaint);// 画圆角矩形边框

        RectF progressRect = new RectF(padding, padding, progressWidth - padding, viewHeight - padding);
        Path path = new Path();
        Path segment = new Path();
        PathMeasure pm = new PathMeasure();
        path.moveTo(0, 0);
        path.lineTo(viewWidth, 0);
        pm.setPath(path, false);
        pm.getSegment(0.0F, pm.getLength() * animatorValue, segment, true);
        LinearGradient mGradient = new LinearGradient(padding, padding, progressWidth, barHeight, Color.parseColor("#EE664B"), Color.parseColor("#EE664B"), Shader.TileMode.REPEAT);
        // SRC_IN keeps the progress only where the track has already drawn pixels in this view's
        // hardware layer, so the fill takes the track's rounded ends.
        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 使用SRC_IN
        progressPaint.setShader(mGradient);

        canvas.drawRect(progressRect, progressPaint);// 画进度
        // Cleared so the tick lines are drawn in normal mode.
        progressPaint.setXfermode(null);

        // No ticks before setProgress gives some; the track and fill are drawn alone.
        if (tickList.isEmpty()) {
            return;
        }
        // With exactly two ticks, both slots are drawn; with any other count, only the first one
        // is.
        for (int i = 0; i < 10; i++) {
            Logger.log(">>>>>>>>mTickProgress.size() " + tickList.size() + " (mTickProgress.get(0) / 10) " + tickList.get(0) / 10);
            if (tickList.size() == 2) {
                if (i == tickList.get(0) / 10 || i == tickList.get(1) / 10) {
                    canvas.drawLine(i * tickInterval, padding, i * tickInterval, viewHeight - padding, tickPaint);
                }
            } else {
                if (i == tickList.get(0) / 10) {
                    canvas.drawLine(i * tickInterval, padding, i * tickInterval, viewHeight - padding, tickPaint);
                }
            }
        }
    }

    /**
     * 设置进度
     *
     * @param progress 进度小数
     * @param ticks    刻度集合
     */
    public void setProgress(final float progress, List ticks) {
        this.tickList = ticks;
        // Clamped to 0..1; example: 1.3 becomes 1 and -0.2 becomes 0.
        final float target = progress < 0 ? 0 : (progress > 1 ? 1 : progress);
        //根据进度不同设置动画时间，进度越高动画时间越长
        int time = (int) (target / 0.1);
        time = time == 0 ? 1 : time;

        // The width before the first frame; example: 0.5 on a 600 px view gives 3. It is 0 before
        // the size is known.
        progressWidth = (int) (target * viewWidth * 0.01);

        Logger.log("setProgress " + target
                + " mProgressWidth " + progressWidth +
                " (int) (mAnimatorValue * mViewWidth) " + (int) (animatorValue * viewWidth));

        // Each call animates from 0, so every update redraws the fill from empty; a running
        // animation stops first, so only one writes the fill.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(0.0f, target).setDuration(time);
        Logger.log("mAnimatorValue》》》 " + animatorValue);
        animatorListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                animatorValue = (Float) animation.getAnimatedValue();
                Logger.log("mAnimatorValue》》》》》 " + animatorValue);
                // Below 0.95 the fill stops 10 px short; example: 0.5 on 600 px gives 290. From
                // 0.95 on, it reaches the full length, such as 600 at 1.0.
                if (target < 0.95) {
                    progressWidth = (int) (animatorValue * viewWidth) - 10;
                } else {
                    progressWidth = (int) (animatorValue * viewWidth);
                }

                invalidate();
            }
        };
        progressAnimator.addUpdateListener(animatorListener);
        progressAnimator.start();
    }
}
