// Stand-in of NewbieGuide's HighlightOptions under the obfuscated name the app calls (the guide
// library is not served here): the click listener of a highlighted area.
// new fi.a().a(listener).a() = new HighlightOptions.Builder().setOnClickListener(listener).build().
package app.guess;

import android.view.View;

public class fi {

    final View.OnClickListener onClickListener;

    private fi(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /** HighlightOptions.Builder. */
    public static class a {
        private View.OnClickListener onClickListener;

        /** setOnClickListener */
        public a a(View.OnClickListener listener) {
            onClickListener = listener;
            return this;
        }

        /** build */
        public fi a() {
            return new fi(onClickListener);
        }
    }
}
