/*
 * Builds each custom layout view from attributes or in code, measures and lays it out or attaches
 * it to an activity window, then checks in pixels where its children land and how it reacts to
 * scrolls and swipes. The helpers below supply fixed 100 x 40 children, a grid of 50 px cells
 * inside a ScrollView, exact or open measure specs, attachment and a synthetic left swipe.
 */
package com.bralazo.guess.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bralazo.guess.customview.wheelView.WheelView;
import com.lannevel.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.guess.WheelScrollListener;

/** The layout views, built from XML attributes: where they put their children. */
@RunWith(RobolectricTestRunner.class)
public class LaidOutViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void wheelLayoutShowsThreeCyclicSlotsAndTellsTheListenerWhenTheThirdStops() {
        WheelLayout slots = new WheelLayout(context, Robolectric.buildAttributeSet().build());
        List<String> heard = new ArrayList<>();
        // Records start events by wheel id and finish events by the wheel's current item, so the
        // list shows which wheel reported and where it stopped.
        slots.setScrolledListener(new WheelScrollListener() {
            @Override
            public void onScrollStarted(WheelView wheel) {
                heard.add("started " + wheel.getId());
            }

            @Override
            public void onScrollFinished(WheelView wheel) {
                heard.add("finished " + wheel.getCurrentItem());
            }
        });
        show(slots);
        WheelView first = slots.findViewById(R.id.dialog_slot_1);
        WheelView third = slots.findViewById(R.id.dialog_slot_3);
        assertEquals(3 * 56, third.getHeight()); // three items of 48 dp + 2 x 4 dp
        assertTrue(third.isCyclic() && !third.isEnabled());
        assertEquals(10, third.getViewAdapter().getItemsCount());

        // Scrolls the first wheel two items forward over 200 ms; the third goes one item back.
        first.scroll(2, 200);
        third.scroll(-1, 200); // back from item 0 wraps to the last of the 10
        // Two seconds of main-looper time let both 200 ms scrolls run to rest.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, first.getCurrentItem());
        assertEquals(9, third.getCurrentItem());
        // Only the third wheel is heard: the first wheel's scroll adds no entry.
        assertEquals(Arrays.asList("started " + R.id.dialog_slot_3, "finished 9"), heard);
    }

    @Test
    public void shareViewMadeInCodeShowsItsPopupAndHidesIt() {
        ShareView share = new ShareView(context);
        // The JSON in the "result" extra carries the popup title, which lands in pop_share_tips1
        // and makes the popup show.
        share.updateData(new Intent().putExtra("result", "{\"task_status\": 0, \"pop_title\": \"邀请好友\"}"), true);
        assertEquals("邀请好友", ((TextView) share.findViewById(R.id.pop_share_tips1)).getText().toString());
        assertEquals(View.VISIBLE, share.findViewById(R.id.pop_share).getVisibility());
        // hidePopup sets the popup to GONE rather than removing it, so findViewById still finds
        // it.
        share.hidePopup();
        assertEquals(View.GONE, share.findViewById(R.id.pop_share).getVisibility());
    }

    @Test
    public void checkBoxViewWrapsItsChildrenIntoRowsWithFixedMargins() {
        CheckBoxView flow = new CheckBoxView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.paddingLeft, "5px").build());
        View[] boxes = addBoxes(flow, 3);
        // AT_MOST lets the view report only the width its rows use, 265 px here, rather than the
        // full 300.
        flow.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());
        // Each box takes 20 + 100 + 10 px: two fit in the 295 px, the third starts a row.
        assertEquals(5 + 260, flow.getWidth());
        assertEquals(2 * 60, flow.getHeight());
        // 5 px padding plus a 20 px margin; the second box is one 130 px step further at 155, and
        // the third is back at 25 on the next row, whose top is 70.
        assertEquals(25, boxes[0].getLeft());
        assertEquals(155, boxes[1].getLeft());
        assertEquals(25, boxes[2].getLeft());
        assertEquals(70, boxes[2].getTop());
    }

    @Test
    public void radioGroupViewWrapsItsButtonsAndCountsTheLastRowBeforeAHiddenChild() {
        RadioGroupView group = new RadioGroupView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.paddingTop, "5px").build());
        View[] buttons = addBoxes(group, 4);
        // A hidden last child must still close the row before it, so that row is counted.
        buttons[3].setVisibility(View.GONE);
        layOut(group, 280, 0);
        assertEquals(5 + 2 * 60, group.getHeight()); // rows of two, then one; the hidden fourth closes the second row
        // With no left padding, the first column sits at 20 and the second at 20 + 130 = 150; the
        // second row's top is the 5 px padding plus 70.
        assertEquals(150, buttons[1].getLeft());
        assertEquals(20, buttons[2].getLeft());
        assertEquals(75, buttons[2].getTop());
    }

    @Test
    public void gridViewInScrollViewShowsEveryRowInsideAScrollView() {
        GridViewInScrollView grid = new GridViewInScrollView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.numColumns, "2")
                .addAttribute(android.R.attr.verticalSpacing, "10px").build());
        assertEquals(3 * 50 + 2 * 10, heightInScrollView(grid, 5)); // 5 cells in 2 columns: 3 rows
        // The measuring flag is false again once layout is done.
        assertFalse(grid.measuring);
    }

    @Test
    public void labelGridViewShowsEveryRowInsideAScrollView() {
        LabelGridView grid = new LabelGridView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.numColumns, "3").build());
        // Seven cells in three columns make three rows of 50 px, and with no spacing set the
        // height is 150.
        assertEquals(3 * 50, heightInScrollView(grid, 7));
    }

    @Test
    public void customViewPagerSwipesOnlyWhileScanScrollIsOn() {
        CustomViewPager pager = new CustomViewPager(context, Robolectric.buildAttributeSet().build());
        // Three plain pages; instantiateItem returns the page view itself, so an identity check
        // matches view to object.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(context);
                container.addView(page);
                return page;
            }
        });
        show(pager);
        pager.setScanScroll(false);
        // With scanScroll off the swipe is ignored and the pager stays on page 0; switched on, the
        // same swipe moves it to page 1.
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        pager.setScanScroll(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void songListLayoutManagerComesFromXmlWithItsAttributes() {
        // RecyclerView creates its layout manager from the layoutManager attribute's class name
        // and passes it the same attributes, so reverseLayout reaches it.
        RecyclerView list = new RecyclerView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.layoutManager, SongListLayoutManager.class.getName())
                .addAttribute(R.attr.reverseLayout, "true").build());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(context);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        layOut(list, 300, 400);
        SongListLayoutManager manager = (SongListLayoutManager) list.getLayoutManager();
        assertTrue(manager.canScrollVertically());
        // Rows are 50 px high in a 400 px list, stacked from the bottom: row 0 at 400 - 50 = 350,
        // row 1 at 300.
        assertEquals(350, manager.findViewByPosition(0).getTop()); // reversed: the first row at the bottom
        assertEquals(300, manager.findViewByPosition(1).getTop());
    }

    /**
     * Adds n plain 100 x 40 children; their params set no margins, so the 20 and 10 px gaps the
     * tests measure come from the parent view's own layout.
     */
    private View[] addBoxes(LinearLayout parent, int n) {
        View[] boxes = new View[n];
        for (int i = 0; i < n; i++) {
            boxes[i] = new View(context);
            parent.addView(boxes[i], new LinearLayout.LayoutParams(100, 40));
        }
        return boxes;
    }

    /**
     * Fills the grid with 50 px cells, puts it in a ScrollView and returns the grid's laid-out
     * height; the ScrollView measures it with an open height, for which a plain GridView sizes
     * itself to about one row.
     */
    private int heightInScrollView(GridView grid, int cells) {
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return cells;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = new View(context);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return cell;
            }
        });
        ScrollView scroll = new ScrollView(context);
        scroll.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The 100 px viewport is shorter than the grid, so a full height shows the grid measured
        // every row rather than taking the scroll's size.
        layOut(scroll, 300, 100);
        return grid.getHeight();
    }

    /** Lays the view out at width x height; a height of 0 leaves the height open, as a scrolling parent does. */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, height == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** Puts the view in an activity's window: pagers and wheels only fill and move while attached. */
    private static void show(View view) {
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a drag from 90% to 10% of the width at mid height, one event every 20 ms: DOWN first,
     * UP last and MOVE in between; then a second of looper time lets the page settle.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float[] xs = {0.9f, 0.8f, 0.6f, 0.4f, 0.2f, 0.1f};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // x scales each fraction by the view's width, and all events share the down time t.
            MotionEvent event = MotionEvent.obtain(t, t + 20L * i, action, xs[i] * view.getWidth(), view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
