/*
 * Converts dp and sp values to whole pixels and reads the screen size, all from the display
 * metrics of the given context's resources.
 */
package app.guess;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Unit conversions and screen size from the context's display metrics.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel instead of truncating, so 1.5 px becomes 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * @return {height, width} in pixels
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Height comes first, then width, which is the reverse of the usual width-and-height
        // order.
        return new int[]{metrics.heightPixels, metrics.widthPixels};
    }
}
