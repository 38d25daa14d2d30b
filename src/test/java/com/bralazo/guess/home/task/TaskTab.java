package com.bralazo.guess.home.task;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralazo.guess.home.HomeActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestSupport;

/** The Task tab as a new user reaches it. */
final class TaskTab {

    private TaskTab() {
    }

    /** WelcomeActivity, agree, HomeActivity from the intent it starts, given window focus, the 任务 tab tapped. */
    static TaskFragment start() throws Exception {
        return open(TestSupport.firstStart().get());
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

    /** Row position of the task list (or daily list), laid out tall enough to hold every row. */
    static View row(TaskFragment tab, int position) {
        RecyclerView list = tab.getView().findViewById(R.id.recycler_task);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
