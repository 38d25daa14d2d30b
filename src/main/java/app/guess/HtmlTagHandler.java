package app.guess;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import org.xml.sax.XMLReader;

/**
 * Handles the app's own &lt;highlight&gt; tag, which Html does not know: its text is shown bold
 * in the highlight colour. Other unknown tags are dropped with their text kept, as Html does.
 */
public class HtmlTagHandler implements Html.TagHandler {

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FA6400");

    private int highlightStart = -1;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"highlight".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            highlightStart = output.length();
        } else if (highlightStart >= 0) {
            int end = output.length();
            if (end > highlightStart) {
                output.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), highlightStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.setSpan(new StyleSpan(Typeface.BOLD), highlightStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            highlightStart = -1;
        }
    }
}
