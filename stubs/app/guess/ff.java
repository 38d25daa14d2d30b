// Stand-in of NewbieGuide's OnLayoutInflatedListener under its obfuscated name (the guide library
// is not served here): a(view, controller) runs once the page's layout is inflated.
package app.guess;

import android.view.View;

public interface ff {

    void a(View view, ex controller);
}
