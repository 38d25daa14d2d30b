/*
 * Checks the source and extra info that travel on the intent into WxWithdrawActivity's page
 * events. Each test opens the screen, then pageEvent looks through BoxTracker's sent and pending
 * events for the page_enter or page_leave event of page p_wx_withdraw. setUp clears both static
 * lists so that only this test's events are found.
 */
package com.lannevel.box.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.bralazo.guess.home.me.withdraw.WxWithdrawActivity;
import com.lannevel.box.TestSupport;
import com.lannevel.stat.boxtracker.core.BoxTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.guess.SpUtil;

/** setFrom puts the opener's source (and extra info) on the intent; getExtraInfo brings it back into the page statistics. */
@RunWith(RobolectricTestRunner.class)
public class PageSourceTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.leaveNothingBehind();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServerAndAccount();
        // With is_first_enter false, this test skips the first-launch path.
        SpUtil.put("file_user_data", "is_first_enter", false);
        BoxTracker.PENDING.clear();
        BoxTracker.SENT.clear();
    }

    @Test
    public void theWithdrawScreenReportsWhereItWasOpenedFrom() {
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        WxWithdrawActivity.startWithDrawActivity(me, 2, "personal", "wx", "tips", null, null, null);
        Intent opened = Shadows.shadowOf(me).getNextStartedActivity();
        // pause() is what produces the page_leave event checked next.
        Robolectric.buildActivity(WxWithdrawActivity.class, opened).setup().pause();
        assertEquals("personal", pageEvent("page_enter").get("from"));
        assertEquals("personal", pageEvent("page_leave").get("from"));
    }

    @Test
    public void extraInfoComesBackKeyByKeyAndTheSourceWins() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxWithdrawActivity.class);
        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("scene", "guide");
        extra.put("from", "extra");
        // extra carries its own "from" key; the check on "from" shows that setFrom's source
        // replaces it.
        AppBoxBaseActivity.setFrom(intent, "task", extra);
        Robolectric.buildActivity(WxWithdrawActivity.class, intent).setup();
        Map<String, String> params = pageEvent("page_enter");
        assertEquals("guide", params.get("scene"));
        assertEquals("task", params.get("from"));
    }

    private static Map<String, String> pageEvent(String name) {
        // Sent events are searched before pending ones and the first match is returned. Pending
        // events count too, because they may not have been flushed yet.
        List<BoxTracker.Event> events = new ArrayList<>(BoxTracker.SENT);
        events.addAll(BoxTracker.PENDING);
        for (BoxTracker.Event event : events) {
            if (event.name.equals(name) && "p_wx_withdraw".equals(event.params.get("page_id"))) {
                return event.params;
            }
        }
        throw new AssertionError("no " + name + " for p_wx_withdraw");
    }
}
