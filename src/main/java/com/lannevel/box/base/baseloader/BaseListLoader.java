package com.lannevel.box.base.baseloader;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.guess.ZBDataSource;

/**
 * Loads a paged list with one POST request per page (createRequest) and keeps the rows for an
 * adapter. parseData returns a page's rows, or null when the response is not a success. Pages
 * count from 1; reload replaces the rows, loadMore appends. With isCache the last good first-page
 * response of this loader class is kept in memory and shown at once on the next reload, before the
 * network answers.
 */
public abstract class BaseListLoader<T> extends BaseLoader implements ZBDataSource<T> {

    private static final Map<String, String> responseCache = new HashMap<>();

    private final boolean isCache;
    private final List<T> dataList = new ArrayList<>();
    private int page = 0;
    private boolean loading;
    /** Bumped by each reload so an older request that answers late is ignored. */
    private int generation;

    public BaseListLoader(boolean isCache) {
        this.isCache = isCache;
    }

    public abstract List<T> parseData(JSONObject response);

    public abstract void onLoadError(int cmd, String description);

    public abstract PostRequest createRequest(int cmd, int page);

    /** ret is the number of rows the page brought. */
    public abstract void onLoadComplete(int operate, int page, int ret);

    @Override
    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public int getLastPosition() {
        return dataList.size() - 1;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void reload(ILoadingView loadingView) {
        generation++;
        if (isCache) {
            String cached = responseCache.get(getClass().getName());
            if (cached != null) {
                handleResponse(OPERATE_RELOAD, 1, cached);
            }
        }
        load(OPERATE_RELOAD, 1, loadingView);
    }

    @Override
    public void loadMore() {
        if (loading || page < 1) {
            return;
        }
        load(OPERATE_LOAD_MORE, page + 1, null);
    }

    private void load(final int cmd, final int targetPage, final ILoadingView loadingView) {
        loading = true;
        final int requestGeneration = generation;
        if (loadingView != null) {
            loadingView.showLoading();
        }
        createRequest(cmd, targetPage).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                if (loadingView != null) {
                    loadingView.hideLoading();
                }
                if (handleResponse(cmd, targetPage, body) && isCache && cmd == OPERATE_RELOAD) {
                    responseCache.put(BaseListLoader.this.getClass().getName(), body);
                }
            }

            @Override
            public void onError(ApiException e) {
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                if (loadingView != null) {
                    loadingView.hideLoading();
                }
                onLoadError(cmd, e == null ? null : e.getMessage());
            }
        });
    }

    /** Parses one response into the list; false (after onLoadError) when it holds no page. */
    private boolean handleResponse(int cmd, int targetPage, String body) {
        List<T> rows;
        try {
            rows = parseData(new JSONObject(body));
        } catch (Exception e) {
            rows = null;
        }
        if (rows == null) {
            onLoadError(cmd, "no data");
            return false;
        }
        if (cmd == OPERATE_RELOAD) {
            dataList.clear();
        }
        dataList.addAll(rows);
        page = targetPage;
        onLoadComplete(cmd, targetPage, rows.size());
        return true;
    }
}
