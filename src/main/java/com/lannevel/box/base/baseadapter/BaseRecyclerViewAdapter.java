/*
 * Subclasses supply the view type, holder creation and binding through the three abstract methods,
 * and the RecyclerView overrides below just forward to them. The row count is read from the data
 * source on every call, so it follows the source's list without copying it.
 */
package com.lannevel.box.base.baseadapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.guess.ZBDataSource;

/**
 * RecyclerView adapter over a data source (usually a list loader): the row count is the size of
 * the source's list, and subclasses create and bind the rows.
 */
public abstract class BaseRecyclerViewAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected ZBDataSource dataSource;

    public BaseRecyclerViewAdapter(Context context, ZBDataSource dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    public abstract int getViewType(int position);

    public abstract BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(BaseViewHolder holder, int position);

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast is unchecked, so a subclass that returns a holder that is not a VH fails later,
        // where the holder is used as VH, not here.
        return (VH) onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public int getItemCount() {
        // No source and a null list both give 0 rows, so an adapter built before data arrives
        // shows an empty list.
        if (dataSource == null) {
            return 0;
        }
        List list = dataSource.getDataList();
        return list == null ? 0 : list.size();
    }
}
