package com.bralazo.guess.home.task;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bralazo.guess.home.HomeActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestSupport;
import com.lannevel.box.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The Task tab as a new user reaches it. */
final class TaskTab {

    private TaskTab() {
    }

    /** WelcomeActivity, agree, HomeActivity from the intent it starts, given window focus, the 任务 tab tapped. */
    static TaskFragment start() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        TestSupport.settle();
        return open(Robolectric.buildActivity(HomeActivity.class, shadowOf(welcome).getNextStartedActivity())
                .setup().windowFocusChanged(true).get());
    }

    /** Taps the 任务 tab of the bottom bar. */
    static TaskFragment open(HomeActivity home) throws InterruptedException {
        ((ViewGroup) home.findViewById(R.id.bottom_navigation)).getChildAt(1).performClick();
        TestSupport.settle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskFragment) {
                return (TaskFragment) f;
            }
        }
        return null;
    }
}
