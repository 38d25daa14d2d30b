package com.lannevel.box.fragment;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import app.guess.EventReporter;

/**
 * Base of the home tabs. The home pager (a FragmentPagerAdapter with setUserVisibleHint) tells
 * each tab when it is the one on screen; a tab that is resumed and visible counts as entered, and
 * its page id is reported on enter and on leave with the time spent, as the base activity does
 * for activities.
 */
public abstract class BaseFragment extends Fragment {

    /** Set from onHiddenChanged when a host hides or shows this tab. */
    protected boolean hidden;
    /** True when the tab is shown through a fragment transaction rather than the home pager. */
    protected boolean isReplaceFragment;

    private boolean pageEntered;
    private long enterTimeMillis;

    /** Page id for statistics, e.g. "p_answer". */
    public abstract String getPageId();

    /** Applies this tab's status-bar style; tabs call it when they become visible or resume. */
    public abstract void initImmersionBar();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updatePageState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        updatePageState();
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePageState();
    }

    @Override
    public void onPause() {
        super.onPause();
        updatePageState();
    }

    /** The tab the user sees: resumed, selected in the pager and not hidden. */
    public boolean isPageVisible() {
        return isResumed() && getUserVisibleHint() && !hidden;
    }

    private void updatePageState() {
        boolean visible = isPageVisible();
        if (visible == pageEntered) {
            return;
        }
        pageEntered = visible;
        String pageId = getPageId();
        if (pageId == null || pageId.isEmpty()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (visible) {
            enterTimeMillis = System.currentTimeMillis();
            EventReporter.reportPageEnter(pageId, params);
        } else {
            params.put("duration", String.valueOf(System.currentTimeMillis() - enterTimeMillis));
            EventReporter.reportPageLeave(pageId, params);
        }
    }
}
