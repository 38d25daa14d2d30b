package app.guess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appbox.baseutils.glideprofile.RoundCornersTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads images from URLs into ImageViews through Glide. A placeholder also shows when the URL is
 * empty or the load fails.
 */
public class ImageLoader {

    public static void load(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    public static void load(ImageView view, String url, int placeholderRes) {
        Glide.with(view).load(url).placeholder(placeholderRes).into(view);
    }

    /**
     * Shows the image as the view's background, so any kind of view can take it.
     */
    public static void load(Context context, String url, View view) {
        Glide.with(context).load(url).into(new CustomViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                view.setBackground(placeholder);
            }
        });
    }

    /**
     * Applies the given transformation (a blur, for example) and then rounds the corners of
     * cornerType by radius pixels.
     */
    public static void load(ImageView view, String url, int placeholderRes, int radius,
                            Transformation<Bitmap> transformation,
                            RoundCornersTransformation.CornerType cornerType) {
        Glide.with(view)
                .load(url)
                .placeholder(placeholderRes)
                .transform(new MultiTransformation<>(transformation,
                        new RoundCornersTransformation(radius, 0, cornerType)))
                .into(view);
    }
}
