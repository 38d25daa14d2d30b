/*
 * Sets a view's background to the given drawable resource wrapped in a touch ripple, or to the
 * drawable itself when it already is a ripple.
 */
package app.guess;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import androidx.annotation.DrawableRes;

/**
 * Puts a drawable behind a view with a touch ripple over it.
 */
public class RippleHelper {

    /**
     * ARGB value: alpha 0x33 (51 of 255, about 20%) over black.
     */
    private static final int RIPPLE_COLOR = 0x33000000;

    public static void setRipple(View view, @DrawableRes int backgroundRes) {
        Drawable content = view.getResources().getDrawable(backgroundRes);
        if (content instanceof RippleDrawable) {
            view.setBackground(content);
        } else {
            view.setBackground(new RippleDrawable(ColorStateList.valueOf(RIPPLE_COLOR), content, null));
        }
    }
}
