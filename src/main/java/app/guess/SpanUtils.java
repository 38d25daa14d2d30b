package app.guess;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Styles parts of a text: listed substrings (size, colour, bold) or every number in it.
 */
public class SpanUtils {

    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /**
     * A piece of text to style, with its size in pixels, its colour and whether it is bold.
     */
    public static class SpanItem {
        public final String text;
        public final int textSize;
        public final int color;
        public final boolean bold;

        public SpanItem(String text, int textSize, int color, boolean bold) {
            this.text = text;
            this.textSize = textSize;
            this.color = color;
            this.bold = bold;
        }
    }

    /**
     * Styles each item's text where it occurs in text. Items are looked for in list order, each
     * after the previous match; an item that is not found there is looked for from the start,
     * and skipped when text does not hold it.
     */
    public static SpannableString build(Context context, String text, List<SpanItem> items) {
        SpannableString spannable = new SpannableString(text);
        int from = 0;
        for (SpanItem item : items) {
            if (item.text == null || item.text.isEmpty()) {
                continue;
            }
            int start = text.indexOf(item.text, from);
            if (start < 0) {
                start = text.indexOf(item.text);
            }
            if (start < 0) {
                continue;
            }
            int end = start + item.text.length();
            spannable.setSpan(new AbsoluteSizeSpan(item.textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(item.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (item.bold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            from = end;
        }
        return spannable;
    }

    /**
     * Colours every number (digits, with an optional decimal part) in text. A null text gives "".
     */
    public static CharSequence highlight(String text, String colorHex) {
        if (text == null) {
            return "";
        }
        int color = Color.parseColor(colorHex);
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = NUMBER.matcher(text);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
