// Replacement of the lannevel views library's crop view: shows a bitmap fitted into the view with a
// square crop rectangle the user drags; getCroppedImage() cuts that area out of the bitmap.
package com.lannevel.views.photo.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ImageCropView extends View {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /** Where the bitmap is drawn, in view coordinates. */
    private final RectF imageRect = new RectF();
    /** The crop area, in view coordinates, always inside imageRect. */
    private final RectF cropRect = new RectF();
    private volatile Bitmap bitmap;
    private volatile boolean loading;
    private float lastX;
    private float lastY;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Decodes the image file off the main thread. The progress view shows while it loads; without
     * a readable image the view stays empty and getCroppedImage() returns null.
     */
    public void loadImage(final String path, final View progress) {
        loading = true;
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap decoded = BitmapFactory.decodeFile(path);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = decoded;
                        loading = false;
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                        layoutImage();
                        invalidate();
                    }
                });
            }
        }).start();
    }

    public boolean isLoading() {
        return loading;
    }

    /** The bitmap pixels under the crop rectangle, or null when no image is loaded. */
    public Bitmap getCroppedImage() {
        Bitmap source = bitmap;
        if (source == null || imageRect.isEmpty()) {
            return null;
        }
        float scale = source.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
        int y = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
        int w = Math.min(source.getWidth() - x, Math.round(cropRect.width() * scale));
        int h = Math.min(source.getHeight() - y, Math.round(cropRect.height() * scale));
        return Bitmap.createBitmap(source, x, y, Math.max(1, w), Math.max(1, h));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Fits the bitmap into the view (centred) and puts a centred square crop area over it. */
    private void layoutImage() {
        Bitmap source = bitmap;
        if (source == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / source.getWidth(), (float) getHeight() / source.getHeight());
        float w = source.getWidth() * scale;
        float h = source.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        matrix.setScale(scale, scale);
        matrix.postTranslate(imageRect.left, imageRect.top);
        float side = Math.min(w, h) * 0.8f;
        cropRect.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
                imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap source = bitmap;
        if (source == null) {
            return;
        }
        canvas.drawBitmap(source, matrix, null);
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(imageRect, Path.Direction.CW);
        mask.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(cropRect, framePaint);
    }

    /** Dragging moves the crop rectangle, kept inside the image. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
                dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
                cropRect.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
