// Stand-in of NewbieGuide's OnLayoutInflatedListener (the guide library is not served here): runs
// once the page's layout is inflated.
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

public interface OnLayoutInflatedListener {

    void onLayoutInflated(View view, Controller controller);
}
