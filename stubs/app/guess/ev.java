// Stand-in of NewbieGuide's NewbieGuide.with(activity) builder under its obfuscated name (the guide
// library is not served here). A guide with a label shows once per install unless alwaysShow.
package app.guess;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ev {

    final Activity activity;
    final List<fh> pages = new ArrayList<>();
    String label = "";
    boolean alwaysShow;
    fd listener;

    private ev(Activity activity) {
        this.activity = activity;
    }

    /** NewbieGuide.with */
    public static ev a(Activity activity) {
        return new ev(activity);
    }

    /** setLabel */
    public ev a(String label) {
        this.label = label;
        return this;
    }

    /** alwaysShow */
    public ev a(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    /** addGuidePage */
    public ev a(fh page) {
        pages.add(page);
        return this;
    }

    /** setOnGuideChangedListener */
    public ev a(fd listener) {
        this.listener = listener;
        return this;
    }

    /** show: builds the controller and shows the first page. */
    public ex a() {
        ex controller = new ex(this);
        controller.show();
        return controller;
    }
}
