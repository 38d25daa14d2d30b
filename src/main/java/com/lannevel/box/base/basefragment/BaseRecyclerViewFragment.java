/*
 * Subclasses fill in the abstract hooks, and onCreateView runs them in a fixed order: layout, list
 * setup, loader, adapter, scroll listener, initData, then reload. The adapter's data observer
 * keeps the empty view in step with the row count. The scroll listener turns reaching the last row
 * into loadMore calls, and onResume and onPause share enterTimeMillis to measure time on screen.
 */
package com.lannevel.box.base.basefragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseloader.BaseLoader;
import com.lannevel.box.base.baseloader.ILoadingView;

import java.util.HashMap;

import app.guess.EventReporter;

/**
 * A page that is one list: it inflates getLayoutId(), takes the first RecyclerView in it, creates
 * the loader and then the adapter over it, and loads the first page (showing getLoadingView()
 * meanwhile). getEmptyView(), when given, shows instead of the list while the adapter has no rows.
 * With isLoadMoreEnabled() the next page is asked for when the last row scrolls into view.
 * getPageId() is reported on resume and on pause with the time spent.
 */
public abstract class BaseRecyclerViewFragment extends Fragment {

    protected RecyclerView recyclerView;
    protected BaseRecyclerViewAdapter adapter;
    protected BaseLoader loader;
    private long enterTimeMillis;

    /**
     * Listens only for changes that can alter the row count; range changes and moves leave the
     * count as it was, so they are not handled.
     */
    private final RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public abstract void initRecyclerView(RecyclerView recyclerView);

    public abstract BaseRecyclerViewAdapter createAdapter();

    public abstract BaseLoader createLoader();

    /** Called after the list is set up and before the first load. */
    public abstract void initData();

    public abstract View getEmptyView();

    public abstract String getPageId();

    public abstract int getLayoutId();

    public abstract ILoadingView getLoadingView();

    public abstract boolean isLoadMoreEnabled();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        recyclerView = findRecyclerView(root);
        if (recyclerView == null) {
            throw new IllegalStateException("layout " + getLayoutId() + " has no RecyclerView");
        }
        // Set before initRecyclerView so a subclass may replace it, but load more works only while
        // it stays a LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        initRecyclerView(recyclerView);
        // The adapter reads the loader's rows, so the loader comes first.
        loader = createLoader();
        adapter = createAdapter();
        // Registered before setAdapter so the first notification already updates the empty view.
        // Until the adapter notifies, the empty view keeps the visibility the layout gave it.
        adapter.registerAdapterDataObserver(emptyObserver);
        recyclerView.setAdapter(adapter);
        if (isLoadMoreEnabled()) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    RecyclerView.LayoutManager lm = view.getLayoutManager();
                    // Fires only on downward scrolls with no load running. With 20 rows, a last
                    // visible position of 19 meets 19 >= 20 - 1 and requests the next page, and
                    // the isLoading check stops repeat calls while that request is in flight.
                    if (dy > 0 && lm instanceof LinearLayoutManager && loader != null && !loader.isLoading()
                            && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                        loader.loadMore();
                    }
                }
            });
        }
        initData();
        // A subclass may return a null loader, and then no load starts.
        if (loader != null) {
            loader.reload(getLoadingView());
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        enterTimeMillis = System.currentTimeMillis();
        if (getPageId() != null) {
            EventReporter.reportPageEnter(getPageId(), new HashMap<String, String>());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getPageId() != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("duration", String.valueOf(System.currentTimeMillis() - enterTimeMillis));
            EventReporter.reportPageLeave(getPageId(), params);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // The next onCreateView builds a new adapter and registers the observer on it, so the
            // old adapter is detached here.
            adapter.unregisterAdapterDataObserver(emptyObserver);
        }
    }

    private void updateEmptyView() {
        View emptyView = getEmptyView();
        // A null empty view turns the feature off.
        if (emptyView == null || recyclerView == null) {
            return;
        }
        boolean empty = adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Searches depth-first in child order, starting with the root itself, so the first
     * RecyclerView in layout order wins, and an earlier branch is searched fully before a later
     * sibling.
     */
    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
