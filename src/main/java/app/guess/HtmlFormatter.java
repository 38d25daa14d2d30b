package app.guess;

import android.text.Html;

/**
 * Turns server HTML into styled text: the tags Html knows (font color, b, br ...) plus those of
 * the given tag handler. A null text gives "".
 */
public class HtmlFormatter {

    @SuppressWarnings("deprecation")
    public static CharSequence format(String html, HtmlTagHandler tagHandler) {
        if (html == null) {
            return "";
        }
        return Html.fromHtml(html, null, tagHandler);
    }
}
