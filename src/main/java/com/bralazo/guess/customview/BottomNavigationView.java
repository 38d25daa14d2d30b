/*
 * Builds a horizontal bar of equally weighted tabs, one inflated layout per TabItem, and drives
 * their selection colours, icons and badge counts from UserAccount and RemoteConfig flags. The
 * constructor runs initData, which turns each TabConfig entry into a TabItem or falls back to
 * defaults, and then buildViews, which inflates the views and selects tab 0. Clicks go through
 * selectTab before the external OnItemClickListener hears of them. refreshBadges and
 * refreshLastTabDot re-read the shared account state later without rebuilding views, and both rely
 * on buildViews having filled each TabItem's view fields.
 */
package com.bralazo.guess.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevel.box.R;

import app.guess.DialogHelper;
import app.guess.Logger;
import app.guess.RemoteConfig;
import app.guess.StringUtils;
import app.guess.TabConfig;
import app.guess.UserAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar built from TabConfig.tabItems, or from three built-in tabs when that list has
 * no known key. Child view i always belongs to tabs.get(i), because buildViews adds exactly one
 * view per tab in list order.
 */
public class BottomNavigationView extends LinearLayout implements UserAccount.AccountListener {
    private int indexCount = 0;
    private boolean ready = false;
    private OnItemClickListener onItemClickListener;
    protected List<TabItem> tabs = new ArrayList<>();
    /**
     * Index whose selected styling was last applied; unlike currentIndex it does not change when
     * the login dialog blocks a switch.
     */
    private int selectedIndex = 0;
    /**
     * Last index passed to selectTab, recorded before the login check, so it can point at a tab
     * that was never styled as selected.
     */
    private int currentIndex = 0;
    protected int selectedColor = getContext().getResources().getColor(R.color.appbox_main_color);
    protected int normalColor = getContext().getResources().getColor(R.color.grey_primary);

    /**
     * initData must run before buildViews, since buildViews inflates one child for each entry
     * already in tabs.
     */
    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
        buildViews();
     }

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public void initData() {
        Logger.debug("devtag","initData="+TabConfig.tabItems.size());

        // Entries whose key matches no case in addTab are skipped, so tabs can be shorter than
        // TabConfig.tabItems.
        for(TabConfig.TabEntry item: TabConfig.tabItems){
            addTab(item);
        }

        // Default tabs are added only when no config entry produced a tab, so tabs is never empty
        // after this method.
        if(tabs.size() <= 0){
            addDefaultTabs();
        }
    }

    /**
     * The positions 0, 3 and 4 set here do not survive: buildViews overwrites each position with
     * the list index, giving 0, 1 and 2.
     */
    private void addDefaultTabs(){

        //答题
        TabItem answerTab = new TabItem(getContext().getString(R.string.bottom_tab0), R.drawable.game, R.drawable.game_narmal, null, null);
        answerTab.position = 0;
        answerTab.key = "key_answer_page";
        tabs.add(answerTab);

        //任务
        TabItem taskTab = new TabItem(getContext().getString(R.string.bottom_tab1), R.drawable.task, R.drawable.task, null, null);
        taskTab.position = 3;
        taskTab.key = "key_task_page";
        tabs.add(taskTab);

        //我的
        TabItem myTab = new TabItem(getContext().getString(R.string.bottom_tab2), R.drawable.me, R.drawable.me_normal, null, null);
        myTab.position = 4;
        myTab.key = "key_my_page";
        tabs.add(myTab);
    }

    private void addTab(TabConfig.TabEntry item){

        // Switching on a String throws NullPointerException when item.key is null, so each entry
        // needs a key. The config title and icon URLs are kept as given, but the copied position
        // is later replaced by the list index in buildViews.
        switch(item.key){
            //病毒
            case "key_virus_page":
                TabItem virusTab = new TabItem(item.title, R.drawable.virus_select, R.drawable.virus_normal, item.iconUrl, item.iconSelectedUrl);
                virusTab.position = item.position;
                virusTab.key = item.key;
                tabs.add(virusTab);
                break;
            case "key_pk_page":
                //PK
                TabItem pkTab = new TabItem(item.title, R.drawable.pk_select, R.drawable.pk_normal, item.iconUrl, item.iconSelectedUrl);
                pkTab.position = item.position;
                pkTab.key = item.key;
                tabs.add(pkTab);
                break;
            // Three keys share the task drawable, but the badge code in buildViews and
            // refreshBadges matches only the exact key "key_task_page", so tabs with the other two
            // keys show no task count.
            case "key_task_page":
            case "key_task_page_new":
            case "key_newtask_page":
                //任务
                TabItem taskTab = new TabItem(item.title, R.drawable.task, R.drawable.task, item.iconUrl, item.iconSelectedUrl);
                taskTab.position = item.position;
                taskTab.key = item.key;
                tabs.add(taskTab);
                break;
            case "key_my_page":
            {//我的
                TabItem myTab = new TabItem(item.title, R.drawable.me, R.drawable.me_normal, item.iconUrl, item.iconSelectedUrl);
                myTab.position = item.position;
                myTab.key = item.key;
                tabs.add(myTab);
            }
                break;
            case "key_video_page":
                //视频
                TabItem videoTab = new TabItem(item.title, R.drawable.game, R.drawable.game_narmal, item.iconUrl, item.iconSelectedUrl);
                videoTab.position = item.position;
                videoTab.key = item.key;
                tabs.add(videoTab);
                break;
            case "key_answer_page":
                //答题
                TabItem tab = new TabItem(item.title, R.drawable.game, R.drawable.game_narmal, item.iconUrl, item.iconSelectedUrl);
                tab.position = item.position;
                tab.key = item.key;
                tabs.add(tab);
                break;
        }
    }

    protected void buildViews() {
        // Clearing the children first keeps the one-view-per-tab pairing when this method runs
        // again.
        removeAllViews();
        int index = 0;
        for (TabItem tab : tabs) {
            // With a null parent the layout root's own layout params are not applied; the weighted
            // params built below are used instead.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_navaiigation_layout, null);
            tab.view = view;
            tab.redDot = view.findViewById(R.id.red_point);
            tab.redDotCount = view.findViewById(R.id.red_point_tv);
            tab.icon = view.findViewById(R.id.tab_image_tixian);
            tab.titleView = view.findViewById(R.id.tab_text_view);
            tab.titleView.setText(tab.title);
            tab.titleView.setVisibility(View.VISIBLE);
            // Position becomes the list and child index, which selectTab, the click callback and
            // indexOfKey all rely on.
            tab.position = index;
            if( StringUtils.isEqual(tab.key, "key_task_page")){
                tab.icon.setVisibility(View.GONE);
                //任务页：根据数量显示红点或数字角标
                if (UserAccount.getInstance().taskWaitCount <=0) {
                    tab.redDot.setVisibility(View.GONE);
                    tab.redDotCount.setVisibility(View.GONE);
                } else if(UserAccount.getInstance().taskWaitCount == 1) {
                    tab.redDot.setVisibility(View.VISIBLE);
                    tab.redDotCount.setVisibility(View.GONE);
                } else if(UserAccount.getInstance().taskWaitCount > 1) {
                    tab.redDot.setVisibility(View.GONE);
                    tab.redDotCount.setVisibility(View.VISIBLE);
                    tab.redDotCount.setText(String.valueOf(UserAccount.getInstance().taskWaitCount));
                }
            }
            if( StringUtils.isEqual(tab.key, "key_my_page")){
                // The icon here is shown when ttFlag and changeFlag are both set, or else when
                // smallVideoFlag is set; otherwise it keeps the visibility from the inflated
                // layout.
                if(RemoteConfig.ttFlag && UserAccount.getInstance().changeFlag){
                    tab.icon.setVisibility(View.VISIBLE);
                }else if(UserAccount.getInstance().smallVideoFlag){
                    tab.icon.setVisibility(View.VISIBLE);
                }

                if (UserAccount.getInstance().myPageWaitCount <=0) {
                    tab.redDot.setVisibility(View.GONE);
                    tab.redDotCount.setVisibility(View.GONE);
                } else if(UserAccount.getInstance().myPageWaitCount == 1) {
                    tab.redDot.setVisibility(View.VISIBLE);
                    tab.redDotCount.setVisibility(View.GONE);
                } else if(UserAccount.getInstance().myPageWaitCount > 1) {
                    tab.redDot.setVisibility(View.GONE);
                    tab.redDotCount.setVisibility(View.VISIBLE);
                    tab.redDotCount.setText(String.valueOf(UserAccount.getInstance().myPageWaitCount));
                }
            }
            // The listener captures tab and reads tab.position at click time. selectTab runs
            // first, and the external listener is still called when selectTab stopped at the login
            // check.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab.position);
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(tab.position, tab);
                    }
                }
            });
            // Weight 1 on every child splits the bar's width equally among the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            addView(view, params);
            index++;
        }
        // Tab 0 is exempt from the login check, so this initial selection always applies its
        // styling.
        selectTab(0);
    }

    /**
     * Recolours every tab: the chosen index gets white text and the rest grey, except the last
     * tab, which shows its icon in place of the title when ttFlag with changeFlag, or
     * smallVideoFlag, is set. For any index other than 0 with no logged-in user it opens the login
     * dialog and changes no styling. An index past the last child matches no tab, so all tabs are
     * styled as unselected.
     */
    public void selectTab(int index) {
        currentIndex = index;
        int countTab = getChildCount();
        // 除第一个tab外，未登录时弹出登录框
        if (index != 0 && !UserAccount.getInstance().isLoggedIn()) {
            DialogHelper.createWxLoginDialog(getContext());
            return;
        }
        if (countTab > 0) {
            // Loops over the child count but reads from tabs, relying on buildViews having added
            // exactly one child per tab.
            for (int i = 0; i < countTab; i++) {
                TabItem tab = tabs.get(i);
                if (i == index) {
                    selectedIndex = i;
                    if( i == tabs.size()-1 && RemoteConfig.ttFlag && UserAccount.getInstance().changeFlag){
                        tab.icon.setVisibility(View.VISIBLE);
                        tab.titleView.setVisibility(View.INVISIBLE);
                    }else if( i == tabs.size()-1 && UserAccount.getInstance().smallVideoFlag){
                        tab.icon.setVisibility(View.VISIBLE);
                        tab.titleView.setVisibility(View.INVISIBLE);
                    }else{
                        tab.icon.setVisibility(View.GONE);
                        tab.titleView.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                } else {
                    if( i == tabs.size()-1 && RemoteConfig.ttFlag && UserAccount.getInstance().changeFlag){
                        tab.icon.setVisibility(View.VISIBLE);
                        tab.titleView.setVisibility(View.INVISIBLE);
                    }else if( i == tabs.size()-1 && UserAccount.getInstance().smallVideoFlag){
                        tab.icon.setVisibility(View.VISIBLE);
                        tab.titleView.setVisibility(View.INVISIBLE);
                    }else {
                        tab.icon.setVisibility(View.GONE);
                        tab.titleView.setTextColor(Color.parseColor("#9D9EA1"));
                    }
                }
            }
        }
    }

    /**
     * Returns the first tab whose key equals the argument, and 0 when none matches, so a missing
     * key cannot be told apart from the first tab.
     */
    public int indexOfKey(String key) {
        int countTab = getChildCount();
        for (int i = 0; i < countTab; i++) {
            if (tabs.get(i).key.equals(key)) {
                return i;
            }
        }
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int position, TabItem tab);
    }

    public int getIndexCount() {
        return indexCount;
    }

    public void setIndexCount(int indexCount) {
        this.indexCount = indexCount;
    }

    /**
     * Holds one tab's configuration plus, after buildViews, references to its inflated views; the
     * view fields stay null until then.
     */
    public class TabItem {
        public String title;
        public String key;
        public int iconRes;
        public int normalIconRes;
        public String iconUrl;
        public String iconSelectedUrl;
        public TextView titleView;
        public TextView redDot;
        public TextView redDotCount;
        public ImageView icon;
        public View view;
        public int position;

        public TabItem(String title, int iconRes, int normalIconRes, String iconUrl, String iconSelectedUrl) {
            this.title = title;
            this.iconRes = iconRes;
            this.normalIconRes = normalIconRes;
            this.iconUrl = iconUrl;
            this.iconSelectedUrl = iconSelectedUrl;
        }

    }

    @Override
    public void updateAccountInfo() {
    }

    /**
     * Re-applies the task and my-page badge rules from buildViews with the current UserAccount
     * counts, skipping tabs whose views were never built.
     */
    public void refreshBadges() {
        for (TabItem tab : tabs) {
            if (tab.view != null) {
                if( StringUtils.isEqual(tab.key, "key_task_page")){
                    if (UserAccount.getInstance().taskWaitCount <=0) {
                        tab.redDot.setVisibility(View.GONE);
                        tab.redDotCount.setVisibility(View.GONE);
                    } else if(UserAccount.getInstance().taskWaitCount == 1) {
                        tab.redDot.setVisibility(View.VISIBLE);
                        tab.redDotCount.setVisibility(View.GONE);
                    } else if(UserAccount.getInstance().taskWaitCount > 1) {
                        tab.redDot.setVisibility(View.GONE);
                        tab.redDotCount.setVisibility(View.VISIBLE);
                        tab.redDotCount.setText(String.valueOf(UserAccount.getInstance().taskWaitCount));
                    }
                }
                if( StringUtils.isEqual(tab.key, "key_my_page")){
                    if (UserAccount.getInstance().myPageWaitCount <=0) {
                        tab.redDot.setVisibility(View.GONE);
                        tab.redDotCount.setVisibility(View.GONE);
                    } else if(UserAccount.getInstance().myPageWaitCount == 1) {
                        tab.redDot.setVisibility(View.VISIBLE);
                        tab.redDotCount.setVisibility(View.GONE);
                    } else if(UserAccount.getInstance().myPageWaitCount > 1) {
                        tab.redDot.setVisibility(View.GONE);
                        tab.redDotCount.setVisibility(View.VISIBLE);
                        tab.redDotCount.setText(String.valueOf(UserAccount.getInstance().myPageWaitCount));
                    }
                }
            }
        }
    }

    /**
     * Touches only the last tab in the list; unlike selectTab, the fallback branch restores the
     * title's visibility as well as hiding the icon. tabs is never empty after initData, and
     * buildViews must have run so icon and titleView are set.
     */
    public void refreshLastTabDot(){
        TabItem tab = tabs.get(tabs.size()-1);
        if(RemoteConfig.ttFlag && UserAccount.getInstance().changeFlag){
            tab.icon.setVisibility(View.VISIBLE);
            tab.titleView.setVisibility(View.INVISIBLE);
        }else if(UserAccount.getInstance().smallVideoFlag){
            tab.icon.setVisibility(View.VISIBLE);
            tab.titleView.setVisibility(View.INVISIBLE);
        }else{
            tab.icon.setVisibility(View.GONE);
            tab.titleView.setVisibility(View.VISIBLE);
        }
    }
}
