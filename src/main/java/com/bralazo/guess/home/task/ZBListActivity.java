/*
 * Hosts ZBListFragment in layout_content, below a back button that finishes the activity.
 */
package com.bralazo.guess.home.task;

import android.os.Bundle;
import android.view.View;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

import com.gyf.immersionbar.ImmersionBar;

public class ZBListActivity extends AppBoxBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zb_list);

        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A recreated screen gets its list back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content, new ZBListFragment()).commit();
        }
    }

    @Override
    public void initImmersionBar() {
        // Colors the status bar with color_FC6D24, fits content to the system windows and uses
        // dark status bar text.
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.color_FC6D24)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public String getPageId() {
        return null;
    }
}
