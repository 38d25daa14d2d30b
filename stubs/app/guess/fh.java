// Stand-in of NewbieGuide's GuidePage under its obfuscated name (the guide library is not served
// here): the highlighted views, the guide layout with its click ids, background colour and
// whether a tap anywhere moves on.
package app.guess;

import android.view.View;

import com.app.hubert.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

public class fh {

    final List<HighLight> highLights = new ArrayList<>();
    boolean everywhereCancelable = true;
    int backgroundColor = 0xb2000000;
    int layoutRes;
    int[] clickIds = new int[0];
    ff onLayoutInflatedListener;

    /** GuidePage.newInstance */
    public static fh a() {
        return new fh();
    }

    /** addHighLight(view): a plain rectangle. */
    public fh a(View view) {
        return a(view, HighLight.Shape.RECTANGLE, 0, 0, null);
    }

    /** addHighLight(view, options) */
    public fh a(View view, fi options) {
        return a(view, HighLight.Shape.RECTANGLE, 0, 0, options);
    }

    /** addHighLight(view, shape, round, padding, options); a missing view adds nothing. */
    public fh a(View view, HighLight.Shape shape, int round, int padding, fi options) {
        if (view != null) {
            highLights.add(new HighLight(view, shape, round, padding, options == null ? null : options.onClickListener));
        }
        return this;
    }

    /** setEverywhereCancelable */
    public fh a(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    /** setBackgroundColor */
    public fh a(int color) {
        backgroundColor = color;
        return this;
    }

    /** setLayoutRes(layout, ids of views whose click moves on) */
    public fh a(int layout, int... ids) {
        layoutRes = layout;
        clickIds = ids;
        return this;
    }

    /** setOnLayoutInflatedListener */
    public fh a(ff listener) {
        onLayoutInflatedListener = listener;
        return this;
    }
}
