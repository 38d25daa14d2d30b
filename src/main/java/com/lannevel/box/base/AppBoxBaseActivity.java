/*
 * Base class for the app's activities. In onCreate it reads the from and extra-info intent extras,
 * tries auto-login once is_first_enter is cleared, and reports a start event for the p_splash
 * page. Each onResume/onPause pair reports a page enter and a page leave with the time between
 * them, plus TCAgent page start and end once is_first_enter is cleared. Subclasses supply
 * getPageId and may override getPageParams and putExtraInfo to add keys to both reports. setFrom
 * writes the extras that getExtraInfo reads back, and phone-state permission results are passed to
 * PermissionRequest.
 */
package com.lannevel.box.base;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.tendcloud.tenddata.TCAgent;

import app.guess.ActivationHelper;
import app.guess.ActivityStackManager;
import app.guess.DialogHelper;
import app.guess.EventReporter;
import app.guess.Logger;
import app.guess.PermissionChecker;
import app.guess.PermissionDenied;
import app.guess.PermissionGranted;
import app.guess.PermissionNeverAskAgain;
import app.guess.PermissionRequest;
import app.guess.SpUtil;
import com.gyf.immersionbar.ImmersionBar;
import app.guess.UserAccount;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppBoxBaseActivity extends AppCompatActivity {

    public static final String key_from = "key_from";
    public String mFrom = "";
    public static final String key_extra_info = "key_extra_info";
    public static final String key_extra_scene_info = "local_click_from";
    public String pageId = "";

    public boolean isAdx = false;

    /**
     * True until the first onResume finishes.
     */
    protected boolean isFirstLaunch = true;

    /**
     * Set true in onResume and false in onPause.
     */
    public boolean isVisible = true;

    private String extraInfo = "";

    /**
     * Set on each onResume; -1 until the first one.
     */
    private long resumeTimeMillis = -1;

    /**
     * Static, so it holds the class name of whichever activity resumed most recently, across all
     * subclasses.
     */
    public static String currentActivityName = "";

    /**
     * Captured once in onCreate from getPageParams; null means there are no fixed page parameters.
     */
    protected HashMap<String, String> pageParams = null;

    /**
     * Start of the current visit; leavePage subtracts it to get duration.
     */
    protected long enterTimeMillis = 0;

    /**
     * The same code is used by onRequestPermissionsResult and the three annotated handlers below.
     */
    public static final int PHONESTATUS_PERMISSION_REQUEST_CODE = 4113;

    /**
     * 页面ID
     *
     * @return 页面ID
     */
    protected abstract String getPageId();

    @PermissionGranted(requestCode = PHONESTATUS_PERMISSION_REQUEST_CODE)
    public void grantedPhoneStatus() {
        Logger.debug("bobge", "grantedPhoneStatus");
        ActivityStackManager.getInstance().onPermissionGranted();
    }

    @PermissionDenied(requestCode = PHONESTATUS_PERMISSION_REQUEST_CODE)
    public void deniedPhoneStatus() {
        Logger.debug("bobge", "deniedPhoneStatus");
        ActivityStackManager.getInstance().onPermissionDenied();
        // A plain denial records READ_PHONE_STATE with false; the never-ask-again handler below
        // records it with true and also shows an explanation dialog.
        PermissionChecker.markPermissions(false, new String[]{Manifest.permission.READ_PHONE_STATE});
    }

    @PermissionNeverAskAgain(requestCode = PHONESTATUS_PERMISSION_REQUEST_CODE)
    public void neverAskPhoneStatus() {
        Logger.debug("bobge", "neverAskPhoneStatus");
        DialogHelper.createPermissionNeverAskDialog(this, getResources().getString(R.string.dialog_phone_permission_content)).show();
        ActivityStackManager.getInstance().onPermissionDenied();
        PermissionChecker.markPermissions(true, new String[]{Manifest.permission.READ_PHONE_STATE});
    }



    /**
     * Encodes the map as a JSON array of one-key objects in map iteration order, e.g. {a=1, b=2}
     * becomes [{"a":"1"},{"b":"2"}]. A null intent is tolerated, and nothing is written then.
     */
    public static void setFrom(Intent intent, String from, Map<String, String> extraInfo) {
        Logger.debug("setFrom", "from=" + from);
        if (intent != null) {
            intent.putExtra(key_from, from);
        }
        if (extraInfo != null) {
            Iterator<Map.Entry<String, String>> it = extraInfo.entrySet().iterator();
            JSONArray arr = new JSONArray();
            while (it.hasNext()) {
                Map.Entry<String, String> pair = it.next();
                JSONObject obj = new JSONObject();
                try {
                    obj.put(pair.getKey(), pair.getValue());
                    arr.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Only a non-empty array is stored, so an empty map leaves no extra-info extra.
            if (arr.length() > 0) {
                Logger.debug("AppBoxBaseActivity", "setFrom from=" + from + "   result=" + arr.toString());
                if (intent != null) {
                    intent.putExtra(key_extra_info, arr.toString());
                }
            }
        }
    }

    /**
     * 当前activity添加的markPV
     *
     * @param isResumePage onResume时，true。onPause时，false
     * @param params 添加的markPV参数
     * @see AppBoxBaseActivity#getPageParams
     *
     */
    public void putExtraInfo(boolean isResumePage, HashMap<String, String> params) {

    }

    /**
     * 当前activity添加的markPV
     *
     * @return 页面参数，非固定参数
     */
    protected HashMap<String, String> getPageParams() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("onCreate  setStatusBar start-------------");
        initImmersionBar();
        Logger.info("onCreate  setStatusBar end-------------");

        // getStringExtra returns null for a missing extra, so extraInfo and mFrom can be null;
        // getExtraInfo handles that through TextUtils.isEmpty.
        if (getIntent() != null) {
            extraInfo = getIntent().getStringExtra(key_extra_info);
            mFrom = getIntent().getStringExtra(key_from);
        }
        // Auto-login runs only after the first-launch flag has been cleared.
        if (!SpUtil.get("file_user_data", "is_first_enter", true)) {
            UserAccount.getInstance().tryAutoLogin();
        }

        // A null pageId returns early here, and onResume/onPause skip page reports for a null or
        // empty id.
        pageId = getPageId();
        pageParams = getPageParams();
        Logger.debug("HomeActivityTag", pageId + "AppBoxBaseActivity onCreate activityAccount " + BaseApplication.activityCount);
        if (null == this.pageId) {
            return;
        }
        // For the splash page, an activityCount of 0 is reported as normal_start and 1 as
        // hot_start; any other count reports nothing.
        if (this.pageId.equals("p_splash") && BaseApplication.activityCount == 0) {
            Map<String, String> params = new HashMap<>();
            params.put("ad_type", "normal_start");
            EventReporter.report("b_show_splash_ad_app", params);
        } else if (this.pageId.equals("p_splash") && BaseApplication.activityCount == 1) {
            Map<String, String> params = new HashMap<>();
            params.put("ad_type", "hot_start");
            EventReporter.report("b_show_splash_ad_app", params);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // TCAgent page tracking starts only after is_first_enter is cleared.
        if (!SpUtil.get("file_user_data", "is_first_enter", true)) {
            TCAgent.onPageStart(BaseApplication.getContext(), pageId);
        }
        currentActivityName = this.getClass().getName();
        resumeTimeMillis = System.currentTimeMillis();
        if (!TextUtils.isEmpty(pageId)) {
            enterPage();
        }
        isFirstLaunch = false;
        isVisible = true;
    }

    private void enterPage() {
        // Copies pageParams into a new map so putExtraInfo can add keys without changing the
        // stored map.
        enterTimeMillis = System.currentTimeMillis();
        Logger.debug("AppBoxBaseActivity", "enterPage:" + pageId);
        HashMap<String, String> params = new HashMap<>();
        if (null != pageParams) {
            params.putAll(pageParams);
        }
        putExtraInfo(true, params);
        EventReporter.reportPageEnter(pageId, params);
        Logger.debug("AppBoxBaseActivity enterPage params", params.toString());
    }

    public void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    private void leavePage() {
        HashMap<String, String> params = new HashMap<>();
        if (null != pageParams) {
            params.putAll(pageParams);
        }
        putExtraInfo(false, params);
        // Time since the last enterPage; for example, resumed at 10000 ms and paused at 13000 ms
        // gives "3000".
        long duration = System.currentTimeMillis() - enterTimeMillis;
        Logger.debug("AppBoxBaseActivity", "leavePage:" + pageId + "===duration==" + duration + "======key_extra_scene_info===" + params.get(key_extra_scene_info));
        params.put("duration", String.valueOf(duration));
        EventReporter.reportPageLeave(pageId, params);
        ActivationHelper.recordPageDuration(pageId, duration);
        Logger.debug("AppBoxBaseActivity leavePage params", params.toString());
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(pageId)) {
            leavePage();
        }
        if (!SpUtil.get("file_user_data", "is_first_enter", true)) {
            TCAgent.onPageEnd(BaseApplication.getContext(), pageId);
        }
        // Flushes BoxTracker on every pause, whatever the pageId.
        BoxTracker.flush();
        isVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reverses setFrom: [{"a":"1"},{"b":"2"}] gives {a=1, b=2}. A later duplicate key overwrites
     * an earlier one. A parse error or a non-object element stops the loop and keeps the entries
     * already read.
     */
    public Map<String, String> getExtraInfo() {
        Map<String, String> result = new HashMap<>();
        if (!TextUtils.isEmpty(extraInfo)) {
            try {
                JSONArray jsonArr = new JSONArray(extraInfo);
                int len = jsonArr.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = jsonArr.optJSONObject(i);
                    Iterator<String> it = obj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = obj.optString(key);
                        Logger.debug("AppBoxBaseActivity", "getExtraInfo key=" + key + "   value=" + value);
                        result.put(key, value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A non-empty from extra is added last, so it overwrites any "from" key that came from the
        // extra info.
        if (!TextUtils.isEmpty(mFrom)) {
            result.put("from", mFrom);
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the phone-state request code is passed on; other codes get only the superclass
        // handling.
        switch (requestCode) {
            case PHONESTATUS_PERMISSION_REQUEST_CODE: {
                PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
                break;
            }
            default:
                break;
        }
    }


}
