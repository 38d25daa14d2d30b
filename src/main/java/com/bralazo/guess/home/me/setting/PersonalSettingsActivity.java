/*
 * Shows the current UserAccount's avatar, nickname and user id. They are read once when the page
 * is created, so a change made while the page stays open does not show until the page is opened
 * again.
 */
package com.bralazo.guess.home.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

import app.guess.ImageLoader;
import app.guess.UserAccount;

/**
 * Personal settings of a logged-in user: avatar, nickname and user id, and a logout button that
 * signs out (clearing the stored login) and closes the page.
 */
public class PersonalSettingsActivity extends AppBoxBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_settings);
        UserAccount account = UserAccount.getInstance();
        // The account's avatar image is loaded with avatar_default handed to the loader as its
        // default drawable.
        ImageLoader.load((ImageView) findViewById(R.id.settings_avatar), account.getAvatarImage(), R.drawable.avatar_default);
        ((TextView) findViewById(R.id.settings_nickname)).setText(account.getNickName());
        ((TextView) findViewById(R.id.settings_user_id)).setText(getString(R.string.settings_user_id, account.getUserId()));
        findViewById(R.id.settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.settings_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is signed out through the shared UserAccount instance before the
                // page closes; leaving with the back arrow keeps the login as it is.
                UserAccount.getInstance().logout(true);
                finish();
            }
        });
    }

    @Override
    protected String getPageId() {
        return "p_personal_settings";
    }
}
