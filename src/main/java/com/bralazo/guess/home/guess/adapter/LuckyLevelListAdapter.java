/*
 * Declares a level-list adapter whose rows hold a level label, a box icon and a reward background
 * image. As shown, getItemCount reports zero and the bind step sets nothing, so RecyclerView never
 * creates or binds a LevelHolder and the list stays empty.
 */
package com.bralazo.guess.home.guess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;

/**
 * @Description：幸运等级列表
 */
public class LuckyLevelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * @Description：新建View holder
     *
     * @param parent  所属的ViewGroup
     * @param viewType type
     * @return 新视图的ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates lucky_level_item_layout with the context field and wraps it in a
        // LevelHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.lucky_level_item_layout, parent, false);
        return new LevelHolder(view);
    }


    /**
     * @param holder  ViewHolder
     * @param position  items的位置
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        bindLevelItem(holder,position);

    }


    /**
     * Called for each row from onBindViewHolder; it leaves every view of the holder untouched.
     */
    private void bindLevelItem(RecyclerView.ViewHolder holder, int position) {

    }


    /**
     * @Description：设置items的数量
     * @return  item的数量
     */
    @Override
    public int getItemCount() {
        // Constant zero, independent of any data, so no row is ever requested.
        return 0;
    }


    public final class LevelHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row from lucky_level_item_layout.
         */
        public TextView levelText;
        public ImageView boxIcon;
        public ImageView rewardBg;
        public LevelHolder(View itemView) {
            super(itemView);
            levelText = itemView.findViewById(R.id.tv_level);
            boxIcon = itemView.findViewById(R.id.iv_box_icon);
            rewardBg = itemView.findViewById(R.id.iv_reward_bg);

        }
    }
}
