package com.lannevel.box.base.baseadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of a BaseRecyclerViewAdapter: binds one item of type T at a position.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T item, int position, RecyclerView.Adapter adapter);
}
