/*
 * Draws a circle of water whose level tracks progress, with two copies of one sine wave scrolling
 * at different speeds across the surface. onSizeChanged sizes the circle to the smaller side and
 * precomputes one wave period across it; each onDraw rotates that wave into wave1 and wave2 by
 * their offsets, draws them column by column inside a circular clip, then advances the offsets and
 * posts the next frame. setProgress only sets a target, and onDraw moves the drawn progress toward
 * it frame by frame.
 */
package com.bralazo.guess.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lannevel.box.R;

public class WaveProgressView extends View {

    //画笔
    private Paint paint;
    //波浪的颜色
    private int waveColor;
    //进度最大值
    private int max;
    //当前进度
    private int progress = 0;
    //波浪的宽
    private int diameter;
    //波浪的高
    private int viewHeight;
    /**
     * One full sine period across the diameter, each value lying between −2 × amplitude and 0.
     */
    private float[] baseWave;
    private float[] wave1;
    private float[] wave2;
    /**
     * Pixels each wave shifts per frame, scaled from 5 dp and 3 dp per 330 dp of diameter.
     */
    private int speed1, speed2;
    private DrawFilter drawFilter;
    private int offset1, offset2;
    private Path circlePath;
    //波浪振幅
    private float waveAmplitude;
    //布局给的振幅
    private float layoutAmplitude;
    /**
     * Progress that setProgress asked for; progress is the value drawn and catches up to it in
     * onDraw.
     */
    private int targetProgress;
    protected Context context;

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public WaveProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * layoutAmplitude has to be read before setProgress runs, because setProgress copies it into
     * waveAmplitude. The default amplitude of 15 is in pixels, since it is getDimension's
     * fallback.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        //获取自定的属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WaveProgressView);
        //获取波浪颜色
        waveColor = ta.getColor(2, 0xC8FFA709);
        //获取进度最大值
        max = ta.getInt(0, 100);
        //获取波浪的振幅
        layoutAmplitude = ta.getDimension(3, 15);
        //初始化画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        //设置画笔颜色
        paint.setColor(waveColor);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        setProgress(ta.getInt(1, 0));
        circlePath = new Path();
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthSpecMode == MeasureSpec.AT_MOST
                && heightSpecMode == MeasureSpec.AT_MOST) {//宽度和高度都是wrap_content
            // Both sides wrap_content gives a 150 dp square.
            int size = dpToPx(this.context, 150);
            setMeasuredDimension(size, size);
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {//宽度是wrap_content，高度是确定值
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(dpToPx(this.context, 150), heightSpecSize);
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {//宽度是确定值，高度是wrap_content
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            // A height of wrap_content takes the width, keeping the view square.
            setMeasuredDimension(widthSpecSize, widthSpecSize);
        } else {
            //直接保存
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle's diameter is the smaller side, and the water height uses the same value.
        if (w < h) {
            viewHeight = w;
            diameter = w;
        } else {
            viewHeight = h;
            diameter = h;
        }
        //初始化几个波浪的高度
        baseWave = new float[diameter];
        wave1 = new float[diameter];
        wave2 = new float[diameter];
        float step = (float) (Math.PI * 2 / diameter);
        for (int i = 0; i < diameter; i++) {
            // waveAmplitude is read here, so a later amplitude change from setProgress does not
            // reshape the waves until the size changes again.
            baseWave[i] = (float) (waveAmplitude * Math.sin(i * step) - waveAmplitude);
        }
        circlePath.reset();
        circlePath.addCircle(diameter / 2.0f, viewHeight / 2.0f,
                diameter / 2.0f, Path.Direction.CW);
        // The waves start again from the new baseWave; an old offset may exceed the new diameter.
        offset1 = 0;
        offset2 = 0;

        // Integer division, so with density 2 and diameter 400, speed1 = 400·10/660 = 6 and speed2
        // = 400·6/660 = 3; a small circle can get a speed of 0.
        speed1 = diameter * dpToPx(context, 5) / dpToPx(context, 330);
        speed2 = diameter * dpToPx(context, 3) / dpToPx(context, 330);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //设置画布类型,使得到画布得到的是一个没有毛边且抗锯齿的图像
        canvas.setDrawFilter(drawFilter);
        //保存当前画布
        canvas.save();
        //创建一个圆环的路线,然后设置为裁剪区域
        canvas.clipPath(circlePath);

        //获取几个点的测量坐标(有了这些测量点之后绘制坐标只是在这个基本上做一次变换)
        updateWaves();

        // Water surface height from the bottom, e.g. progress 50 of 100 in a 300 px view puts the
        // top at 150.
        float top = viewHeight - (float) this.progress / max * viewHeight;

        for (int i = 0; i < diameter; i++) {
            //逐列绘制两层波浪的竖线
            canvas.drawLine(i, top - wave1[i], i, viewHeight, paint);
            canvas.drawLine(i, top - wave2[i], i, viewHeight, paint);
        }
        //恢复之前保存的画布
        canvas.restore();

        offset1 += speed1;
        offset2 += speed2;
        // Offsets return to 0 at or past the edge so updateWaves never reads beyond baseWave;
        // offset2 may equal diameter, which copies a zero-length tail.
        if (offset1 >= diameter) {
            offset1 = 0;
        }
        if (offset2 > diameter) {
            offset2 = 0;
        }

        //重新绘制
        if (waveAmplitude > 0) {
            postInvalidate();
        }
        // Progress moves 1 per frame while more than 10 from the target and then snaps: from 0
        // toward 50 it steps to 40, then jumps to 50.
        if (Math.abs(targetProgress - progress) > 10) {
            if (targetProgress > progress) {
                progress++;
            } else {
                progress--;
            }
            postInvalidateDelayed(50);
        } else {
            progress = targetProgress;
            postInvalidate();
        }
    }

    /**
     * Rotates baseWave left by each offset, so wave1[j] = baseWave[(j + offset1) % diameter], and
     * likewise for wave2.
     */
    private void updateWaves() {
        System.arraycopy(baseWave, offset1, wave1, 0, baseWave.length - offset1);
        System.arraycopy(baseWave, 0, wave1, baseWave.length - offset1, offset1);
        System.arraycopy(baseWave, offset2, wave2, 0, baseWave.length - offset2);
        System.arraycopy(baseWave, 0, wave2, baseWave.length - offset2, offset2);
    }

    /**
     * 获取最大进度
     *
     * @return int
     */
    public int getMax() {
        return max;
    }

    /**
     * 设置进度最大值
     *
     * @param max int类型
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * 获取当前进度
     *
     * @return int
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 设置当前进度
     *
     * @param progress int类型
     */
    public void setProgress(int progress) {
        // Values at or above max are clamped to max and flatten the wave to amplitude 5; other
        // values use the layout's amplitude (15 by default). Only the target changes here, and
        // onDraw walks progress toward it.
        targetProgress = progress;
        waveAmplitude = layoutAmplitude;
        if (progress >= max) {
            targetProgress = max;
            waveAmplitude = 5f;
        }
        invalidate();
    }

    /**
     * 获取波浪的颜色
     *
     * @return int
     */
    public int getWaveColor() {
        return waveColor;
    }

    /**
     * 设置波浪的颜色
     *
     * @param color int类型
     */
    public void setWaveColor(int color) {
        waveColor = color;
        paint.setColor(color);
        invalidate();
    }

    /**
     * Converts with the device's display metrics and truncates the result toward zero.
     */
    private int dpToPx(Context ctx, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }
}
