package com.bralazo.guess.home.me.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

import java.math.BigDecimal;
import java.util.HashMap;

import app.guess.ClickUtils;
import app.guess.DialogHelper;
import app.guess.UserAccount;
import app.guess.WithdrawHelper;

/**
 * WeChat withdraw screen for amounts above 1 yuan: the amount, a notice and a confirm button that
 * withdraws the amount through WithdrawHelper (the server checks the balance; the success dialog
 * shows on this screen). Logged-out users and tourists get the login dialog instead.
 */
public class WxWithdrawActivity extends AppBoxBaseActivity {

    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TIPS = "tips";

    /**
     * From the "me" page: amount and withdraw type of the chosen denomination, its tips as the
     * notice. from goes into the page statistics. mutableFields, needFields and rejectDesc are not
     * used: the withdraw request carries amount and type only, and the caller never passes a reject
     * text.
     */
    public static void startWithDrawActivity(Activity activity, double amount, String from, String type, String withdrawTips,
                                             String mutableFields, String needFields, String rejectDesc) {
        Intent intent = intent(activity, BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString(), type, withdrawTips);
        setFrom(intent, from, null);
        activity.startActivity(intent);
    }

    /**
     * From the new-user withdraw dialog: amount as text and the notice to show; the withdrawal goes
     * out with the type "activity_type", the dialog's own default.
     */
    public static void enterWithdrawActivity(Activity activity, String amount, String tipsMsg) {
        activity.startActivity(intent(activity, amount, "activity_type", tipsMsg));
    }

    private static Intent intent(Activity activity, String amount, String type, String tips) {
        Intent intent = new Intent(activity, WxWithdrawActivity.class);
        intent.putExtra(KEY_AMOUNT, amount);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TIPS, tips);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_withdraw);
        final String amount = getIntent().getStringExtra(KEY_AMOUNT);
        final String type = getIntent().getStringExtra(KEY_TYPE);
        ((TextView) findViewById(R.id.wx_withdraw_amount)).setText(getString(R.string.wx_withdraw_amount, amount));
        ((TextView) findViewById(R.id.wx_withdraw_tips)).setText(getIntent().getStringExtra(KEY_TIPS));
        findViewById(R.id.wx_withdraw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.wx_withdraw_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (!UserAccount.getInstance().isLoggedIn() || UserAccount.getInstance().isTourist()) {
                    DialogHelper.createWxLoginDialog(WxWithdrawActivity.this);
                    return;
                }
                WithdrawHelper.startWithdraw(WxWithdrawActivity.this, Double.parseDouble(amount), type);
            }
        });
    }

    @Override
    protected HashMap<String, String> getPageParams() {
        return new HashMap<>(getExtraInfo());
    }

    @Override
    protected String getPageId() {
        return "p_wx_withdraw";
    }
}
