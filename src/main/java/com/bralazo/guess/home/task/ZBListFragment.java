/*
 * Shows a non-paging list of task items that are fetched with a POST request and parsed from JSON
 * with Gson. The list is fetched again whenever a TaskRefreshMessageEvent arrives, or when the
 * fragment resumes after its first resume. The base fragment drives the flow: createLoader builds
 * the ZBTaskLoader, which the adapter also receives. The loader's createRequest and parseData
 * produce the items, and onLoadComplete redraws the adapter. The fragment stays subscribed to
 * EventBus from onCreateView until onDestroyView.
 */
package com.bralazo.guess.home.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.bralazo.guess.customview.SongListLayoutManager;
import com.bralazo.guess.home.task.entity.ZBTaskEntry;
import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.basefragment.BaseRecyclerViewFragment;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.message.TaskRefreshMessageEvent;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.base.baseloader.BaseListLoader;
import com.lannevel.box.base.baseloader.BaseLoader;
import org.greenrobot.eventbus.EventBus;
import app.guess.Logger;
import org.greenrobot.eventbus.Subscribe;
import app.guess.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ZBListFragment extends BaseRecyclerViewFragment {

    private final String tag = "zblist";
    /**
     * Starts true so that the first onResume skips the reload. onResume clears it after the check,
     * even when taskLoader is still null at that point.
     */
    private boolean firstResume = true;
    /**
     * Set in createLoader and shared by the adapter, the event handler and onResume. It stays null
     * until createLoader runs, which is why both reload paths check it first.
     */
    private ZBTaskLoader taskLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The registration is undone in onDestroyView, so a recreated view registers again without
        // an earlier subscription still being in place.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        SongListLayoutManager layoutManager = new SongListLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter() {
        // The adapter receives the taskLoader field as it is now, so createLoader must already
        // have run or the adapter is handed null.
        return new ZBListAdapter(getContext(), taskLoader);
    }

    @Override
    public BaseLoader createLoader() {
        taskLoader = new ZBTaskLoader(false);
        return taskLoader;
    }

    @Override
    public void initData() {
    }

    class ZBTaskLoader extends BaseListLoader<ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean> {

        public ZBTaskLoader(boolean isCache) {
            super(isCache);
        }

        @Override
        public List<ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean> parseData(JSONObject response) {
            Logger.debug(tag, response.toString());
            try {
                ZBTaskEntry entry = new Gson().fromJson(response.toString(), ZBTaskEntry.class);
                if (entry != null && entry.getCode() == 1 && entry.getData() != null && entry.getData().getZb_task_data() != null && entry.getData().getZb_task_data().getZb_task_list() != null) {
                    return entry.getData().getZb_task_data().getZb_task_list();
                }
            } catch (Exception e) {
                Logger.debug(tag, e.getMessage());
            }
            return null;
        }

        @Override
        public void onLoadError(int cmd, String description) {
            ToastUtils.show(BaseApplication.getContext(), "请重试!", Toast.LENGTH_SHORT);
        }

        @Override
        public PostRequest createRequest(int cmd, int page) {
            return RetrofitHttpManager.post("http://guess.example/tasks/zb_task_list");
        }

        @Override
        public void onLoadComplete(int operate, int page, int ret) {
            Logger.debug(tag, "" + ret);
            if (adapter != null) {
                //只要有更新数据就刷新整个列表
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public String getPageId() {
        return "p_task_zb";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task_list;
    }

    @Override
    public ILoadingView getLoadingView() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final TaskRefreshMessageEvent event) {
        if (taskLoader != null) taskLoader.reload(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // reload only when coming back, not on the first resume
        if (taskLoader != null && !firstResume) {
            taskLoader.reload(null);
        }
        firstResume = false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
