package com.bralazo.guess.tinyredpacket;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for a tiny red pack's wait time; formatTime gives the text the title bar's countdown
 * shows.
 */
public class TinyRedPackItemView extends TextView {

    public TinyRedPackItemView(Context context) {
        super(context);
    }

    public TinyRedPackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Formats seconds as mm:ss, or h:mm:ss from one hour on; negative input counts as 0.
     * For example 75 gives "01:15" and 3700 gives "1:01:40".
     */
    public static String formatTime(int seconds) {
        int s = Math.max(seconds, 0);
        int h = s / 3600;
        int m = s % 3600 / 60;
        if (h > 0) {
            return String.format("%d:%02d:%02d", h, m, s % 60);
        }
        return String.format("%02d:%02d", m, s % 60);
    }
}
