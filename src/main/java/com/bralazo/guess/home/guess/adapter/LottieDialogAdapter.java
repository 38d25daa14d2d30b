/*
 * Shows a list of lucky-box entries in a RecyclerView, each row loading the entry's icon through
 * ImageLoader and showing its description as the title. The list given to the constructor is kept
 * by reference and read on each bind and count, but the adapter never calls a notify method
 * itself.
 */
package com.bralazo.guess.home.guess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralazo.guess.home.guess.entity.LottieEntry;
import com.lannevel.box.R;

import app.guess.ImageLoader;

import java.util.List;

public class LottieDialogAdapter extends RecyclerView.Adapter{
    private List<LottieEntry.DataBean.LuckyListBean.LuckyBoxIconBean> dataList;
    private Context context;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same lottie_item layout.
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder)holder,position);
    }

    public LottieDialogAdapter(Context context,List<LottieEntry.DataBean.LuckyListBean.LuckyBoxIconBean> dataList){
        this.context=context;
        this.dataList=dataList;
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType){
        View view= LayoutInflater.from(context).inflate(R.layout.lottie_item,parent,false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder,int position){
        // A null entry leaves the recycled row's previous icon and text in place rather than
        // clearing them.
        final LottieEntry.DataBean.LuckyListBean.LuckyBoxIconBean listBean=dataList.get(position);
        if(listBean!=null){
            ImageLoader.load(holder.iconView,listBean.getIcon());
            holder.titleView.setText(listBean.getDesc());
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so bindItem is never asked to read from a null list.
        return dataList==null?0:dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView=itemView.findViewById(R.id.lottie_img);
            titleView=itemView.findViewById(R.id.lottie_title);
        }
    }
}
