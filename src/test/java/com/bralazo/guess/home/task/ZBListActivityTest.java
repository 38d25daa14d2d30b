/*
 * Checks ZBListActivity under Robolectric against the zb_task_list that GameServer serves to a
 * tourist account: row text, badges, button icons, what each button click does, and reloads. setUp
 * resets server and account, logs in as a tourist, waits with TestSupport.settle and then calls
 * open. Every test therefore starts with list holding a measured and laid-out RecyclerView. The
 * row and icon helpers depend on that layout, and wordWidth depends on icon to compare two button
 * pictures. tearDown clears shared state through leaveNothingBehind.
 */
package com.bralazo.guess.home.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.TestSupport;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.lannevel.box.x5Webview.X5WebViewDLActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import app.guess.UserAccount;
import stubserver.GameServer;

/** The ZB task list screen against the server stand-in's zb_task_list. */
@RunWith(RobolectricTestRunner.class)
public class ZBListActivityTest {

    /**
     * Replaced on each open call, so a test that reopens the screen reads the newest activity
     * through it.
     */
    private ActivityController<ZBListActivity> controller;
    /**
     * Reassigned by open; rows can be read through it only after the measure and layout there.
     */
    private RecyclerView list;

    @After
    public void tearDown() throws Exception {
        TestSupport.leaveNothingBehind();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServerAndAccount();
        // The tourist must exist before the screen loads: the reload test shows the list request
        // failing once the user is gone from the server.
        UserAccount.getInstance().loginAsTourist();
        // Lets the login reply arrive before the screen's own request is made.
        TestSupport.settle();
        // A null intent builds the screen with no extras, as opposed to the task tab entry used in
        // one test.
        open(null);
    }

    /** Builds the screen from intent and lays its list out tall enough to hold every row. */
    private void open(Intent intent) throws InterruptedException {
        // setup runs create, start and resume; the settle that follows lets the list reply arrive
        // and bind.
        controller = Robolectric.buildActivity(ZBListActivity.class, intent).setup();
        TestSupport.settle();
        list = controller.get().findViewById(R.id.layout_content).findViewById(R.id.recycler_view);
        // An exact 1080 by 4000 pixel measure gives room for all four rows; without layout no view
        // holder is bound and row would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position that was not laid out, so
        // this throws for such a row.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int icon(int position) {
        // getCreatedFromResId gives the drawable resource id the button's picture came from, so
        // the tests compare ids rather than pixels.
        return shadowOf(((ImageView) row(position).findViewById(R.id.ib_task_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsZbTasksWithTheirStatesAndOpensAnOpenTask() {
        // Four tasks come from GameServer's list; rows 2 and 3 are the ones the click tests below
        // treat as under review and done.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("0.5佣金", ((TextView) row(0).findViewById(R.id.tv_reward_num)).getText().toString());
        assertEquals("关注公众号", ((TextView) row(1).findViewById(R.id.tv_task_title)).getText().toString());
        // The new badge is shown on the first row and hidden on the second.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.img_new).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.img_new).getVisibility());
        // Each row's button picture follows its task's state, so the four rows give four different
        // drawables.
        assertEquals(R.drawable.icon_task_btn_wc, icon(0));
        assertEquals(R.drawable.icon_task_btn_sc, icon(1));
        assertEquals(R.drawable.icon_task_btn_sh, icon(2));
        assertEquals(R.drawable.icon_task_btn_mt, icon(3));
        // The divider under the last row is hidden.
        assertEquals(View.GONE, row(3).findViewById(R.id.view_line).getVisibility());

        row(0).findViewById(R.id.ib_task_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call sees only newer
        // starts.
        Intent web = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(X5WebViewDLActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("下载体验应用", web.getStringExtra("title"));
    }

    @Test
    public void aRecreatedScreenHoldsOneList() throws Exception {
        // recreate destroys the activity and builds a new one; the child count shows
        // layout_content received the list once, not once per creation.
        controller.recreate();
        TestSupport.settle();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.layout_content)).getChildCount());
    }

    /** Columns of the picture on a row's button that carry its word: opaque, and not the colour at its left edge. */
    private int wordWidth(int position) throws Exception {
        // Reads the raw bytes of the row's button drawable with ImageIO, which decodes them only
        // if the resource is a raster image file.
        BufferedImage b = ImageIO.read(controller.get().getResources().openRawResource(icon(position)));
        int width = 0;
        // Each column counts at most once, so the result is a number of columns between zero and
        // the image width.
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                // Shifting by 24 leaves the alpha byte, so 0xFF123456 gives 255 (opaque). The
                // reference colour is the pixel at the left edge, half way down.
                if (b.getRGB(x, y) >>> 24 == 255 && b.getRGB(x, y) != b.getRGB(0, b.getHeight() / 2)) {
                    width++;
                    // Stops at the first matching pixel so one column adds only one to width.
                    break;
                }
            }
        }
        return width;
    }

    @Test
    public void fromTheTaskTabAnOpenTaskSaysGoAndADoneTaskDone() throws Exception {
        // TaskTab.start shows the task tab. Clicking layout_daily and then row 1 starts this
        // screen the way the app does, and that intent is handed to open.
        TaskFragment tab = TaskTab.start();
        tab.getView().findViewById(R.id.layout_daily).performClick();
        TaskTab.row(tab, 1).performClick();
        // open replaces controller and list, so wordWidth below reads the screen entered from the
        // tab.
        open(shadowOf(tab.getActivity()).getNextStartedActivity());
        // Row 0 (status 1) opens its task, row 3 (status 0) is done for today: "Go" is a shorter word than "Done".
        assertTrue(wordWidth(0) < wordWidth(3));
    }

    @Test
    public void underReviewAndDoneTasksOnlyTellTheirState() {
        // Row 2 is under review: the click only shows a toast.
        row(2).findViewById(R.id.ib_task_btn).performClick();
        assertEquals("任务审核中，请稍后", ShadowToast.getTextOfLatestToast());
        // Row 3 is done for today: again a toast only.
        row(3).findViewById(R.id.ib_task_btn).performClick();
        assertEquals("任务已完成了，请明天再来", ShadowToast.getTextOfLatestToast());
        // Neither click started an activity.
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void reloadsOnResumeAndOnTheRefreshEventAndSaysRetryWhenTheLoadFails() throws Exception {
        // The reset drops the tourist, so every reload from here on fails.
        GameServer.get().reset();   // the user is gone: the list request answers code -1
        // Pausing and resuming reloads the list; the failed reload shows one toast.
        controller.pause().resume();
        TestSupport.settle();
        assertEquals("请重试!", ShadowToast.getTextOfLatestToast());
        // A count of exactly one also shows that the first load in setUp showed no toast.
        assertEquals(1, ShadowToast.shownToastCount());

        // The refresh event triggers a second reload, which fails as well, so the toast count
        // rises to two.
        EventBus.getDefault().post(new TaskRefreshMessageEvent());
        TestSupport.settle();
        assertEquals(2, ShadowToast.shownToastCount());

        // The back button finishes the screen.
        controller.get().findViewById(R.id.btn_personal_settings_back).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
