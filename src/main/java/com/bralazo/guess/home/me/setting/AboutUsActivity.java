/*
 * Fills the about page once in onCreate from the package's own application info and package info,
 * and wires the back arrow to close the page.
 */
package com.bralazo.guess.home.me.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

/**
 * About page: the app's icon, name and version name as the package manager reports them.
 */
public class AboutUsActivity extends AppBoxBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The icon, the label and the version name all come through this one PackageManager.
        PackageManager pm = getPackageManager();
        ((ImageView) findViewById(R.id.about_icon)).setImageDrawable(getApplicationInfo().loadIcon(pm));
        ((TextView) findViewById(R.id.about_app_name)).setText(getApplicationInfo().loadLabel(pm));
        // Starts empty so that, if the lookup throws, the version line is still formatted, just
        // with an empty version name.
        String version = "";
        try {
            version = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the running package is always known
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
    }

    @Override
    protected String getPageId() {
        // Returned to AppBoxBaseActivity as this page's id.
        return "p_about_us";
    }
}
