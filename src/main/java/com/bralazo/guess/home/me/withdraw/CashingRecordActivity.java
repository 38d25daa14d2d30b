/*
 * Loads the withdrawal list from the server and shows it in a plain ListView, or shows a message
 * line where the list would be. loadRecords builds the request, and its callback hands the result
 * to exactly one of showRecords or showFailure. Both reuse the same emptyText view, so each sets
 * that view's text itself. The retry listener that showFailure puts on the message is removed
 * again at the start of every load.
 */
package com.bralazo.guess.home.me.withdraw;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.guess.RemoteConfig;
import app.guess.UserAccount;

/**
 * Withdrawal history. The app has no record path of its own, so the page asks the denomination
 * path the "me" page uses and lists each withdrawal in its records, with amount and state. No
 * records, or a failed load, shows a line in place of the list; after a failure a tap on it loads
 * again.
 */
public class CashingRecordActivity extends AppBoxBaseActivity {

    private ListView recordList;
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashing_record);
        recordList = findViewById(R.id.record_list);
        emptyText = findViewById(R.id.record_empty);
        findViewById(R.id.record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadRecords();
    }

    private void loadRecords() {
        // Clearing the retry listener first keeps taps during a load from starting a second
        // request; the old failure text stays up until the new result arrives.
        emptyText.setOnClickListener(null);
        HashMap<String, String> params = new HashMap<>();
        params.put("yid", UserAccount.getInstance().getYid());
        // The request carries the user's yid and an empty is_extract, serialized to JSON by Gson
        // and encrypted with AesUtils only when RemoteConfig.isEncrypt is set.
        params.put("is_extract", "");
        String businessData = new Gson().toJson(params);
        if (RemoteConfig.isEncrypt) {
            businessData = AesUtils.encrypt(businessData);
        }
        RetrofitHttpManager.post("https://api.guess.example/behaviors/extract_cash_denomination")
                .params("business_data", businessData)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            // Any code other than 1 counts as a failure, including a missing code,
                            // which optInt reads as 0.
                            if (obj.optInt("code") != 1) {
                                showFailure();
                                return;
                            }
                            // getJSONObject and getJSONArray throw when data or records is
                            // missing, and the catch below turns that into the failure line.
                            JSONObject data = obj.getJSONObject("data");
                            JSONArray items = data.getJSONArray("records");
                            List<String> records = new ArrayList<>();
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.getJSONObject(i);
                                // Each line is record_item formatted with one entry's amount and
                                // status_desc; each is "" when its key is absent.
                                records.add(getString(R.string.record_item, item.optString("amount"), item.optString("status_desc")));
                            }
                            showRecords(records);
                        } catch (Exception e) {
                            showFailure();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        showFailure();
                    }
                });
    }

    private void showRecords(List<String> records) {
        recordList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, records));
        // The text is reset here because an earlier failure may have left the failure message in
        // the same view.
        emptyText.setText(R.string.record_empty);
        emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showFailure() {
        emptyText.setText(R.string.record_load_failed);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecords();
            }
        });
    }

    @Override
    protected String getPageId() {
        return "p_cashing_record";
    }
}
