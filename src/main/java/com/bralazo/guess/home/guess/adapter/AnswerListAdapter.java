/*
 * Drives one question's answer choices in a RecyclerView. setListData copies the choices in, and
 * each row shows its text with a background and text color picked from wrong_mask and
 * wrong_status. A tap reports the row position to OnAnswerSelectListener and then recolors the
 * button. A guide animation per row is shown or hidden during bind and hidden again on tap. Bind
 * and hideGuide store key_second_use_step as false in the answer-data preferences, while
 * handleAnswer reads that key back into showSecondUseStep and rebinds only when it is still true.
 * Taps need a logged-in account; otherwise a login dialog opens.
 */
package com.bralazo.guess.home.guess.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bralazo.guess.home.guess.entity.AnswerModule;
import com.lannevel.box.R;
import com.lannevel.union.sdk.UnionBannerAd;

import app.guess.UserAccount;
import app.guess.DialogHelper;
import app.guess.Logger;
import app.guess.SpUtil;
import app.guess.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：答题列表
 */
public class AnswerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows and to open the login dialog from a tap.
     */
    private Context context;
    /**
     * The adapter's own list: setListData copies elements into it rather than keeping the caller's
     * list, so later changes to the caller's list are not seen until the next setListData.
     */
    private List<AnswerModule> answerList = new ArrayList<>();
    private UnionBannerAd bannerAd;

    /**
     * In-memory copy of key_second_use_step, refreshed only by handleAnswer; it starts false, so
     * until the first handleAnswer call the second guide block in bind never shows the guide.
     */
    private boolean showSecondUseStep;

    public AnswerListAdapter(Context context) {
        this.context = context;
    }

    /**
     * @Description：点击item的回调
     */
    private OnAnswerSelectListener listener;

    /**
     * @Description：点击item的回调
     * @param listener 答题结果回调
     */
    public void setOnAnswerSelectListener(OnAnswerSelectListener listener) {
        this.listener = listener;
    }

    /**
     * right_answer only goes to the log. The stored flag defaults to true when absent, so the
     * first call on a fresh install rebinds every row; once bind or hideGuide has stored false,
     * later calls leave the rows as they are.
     */
    public void handleAnswer(String right_answer) {
        Logger.log("AnswerListAdapter", "handleAnswer right_answer" + right_answer);
        showSecondUseStep = SpUtil.getBoolean("file_answer_data", "key_second_use_step", true);
        if (showSecondUseStep) {
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the position the tapped row had when it was bound, before the row is recolored.
     */
    public interface OnAnswerSelectListener {
        void onAnswerSelected(int position);
    }

    /**
     * @Description：设置广告数据
     * @param bannerAd  广告数据
     */
    public void setBannerAd(UnionBannerAd bannerAd) {
        this.bannerAd = bannerAd;
        notifyDataSetChanged();
    }


    /**
     * @Description：设置更新数据
     * @param answerListBeanList  答案列表
     */
    public void setListData(List<AnswerModule> answerListBeanList) {
        Logger.log("AnswerListAdapter", "setListData=" + answerListBeanList);
        Logger.log("AnswerListAdapter", "setListData size=" + (answerListBeanList == null ? 0 : answerListBeanList.size()));
        // A null or empty list is ignored and the rows keep the previous choices, so this cannot
        // be used to empty the list.
        if (answerListBeanList != null && answerListBeanList.size() > 0) {
            this.answerList.clear();
            answerList.addAll(answerListBeanList);
            notifyDataSetChanged();
        }
    }


    /**
     * @Description：新建View holder
     * @param parent  所属的ViewGroup
     * @param viewType type
     * @return 新视图的ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.log("AnswerListAdapter", "onCreateViewHolder=" + viewType);
        // Every view type gets the same row layout; viewType is only logged.
        View view = LayoutInflater.from(context).inflate(R.layout.answer_item_layout, parent, false);
        return new AnswerHolder(view);
    }


    /**
     * @Description：绑定item数据
     * @param viewHolder  ViewHolder
     * @param position  items的位置
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (answerList == null) {
            return;
        }

        bindAnswerItem(viewHolder,position);

    }

    /**
     * @Description：绑定答案视图数据
     * @param viewHolder  ViewHolder
     * @param position  items的位置
     */
    private void bindAnswerItem(RecyclerView.ViewHolder viewHolder, int position) {
        final AnswerHolder holder = (AnswerHolder) viewHolder;
        // position indexes answerList directly and is also captured by the click listener below,
        // so the listener reports the position from bind time.
        final AnswerModule answerModule = answerList.get(position);
        holder.answerText.setText(answerModule.getAnswer_name());

        holder.answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: a logged-out user gets only the login dialog, then a
                // choice with wrong_mask 1 ignores the tap, so a masked choice can never be
                // selected.
                if (!UserAccount.getInstance().isLoggedIn()) {
                    DialogHelper.createWxLoginDialog(context);
                    return;
                }

                if (answerModule.getWrong_mask() == 1) {
                    return;
                }
                Logger.log("AnswerListAdapter", "handleAnswer item answerListBean.getAnswer_id():" + answerModule.getAnswer_id());
                // The white text and the guide hide apply only when a listener is set.
                // hideGuide(false) acts on guideAnim, the guide a bind shows.
                if (listener != null) {
                    holder.answerText.setTextColor(Color.WHITE);
                    listener.onAnswerSelected(position);
                    hideGuide(holder, false);
                }
                // Recoloring runs even without a listener and overrides the white set above:
                // wrong_status 0 gets the right background, any other value the wrong one.
                if (answerModule.getWrong_status() == 0) {
                    holder.answerButton.setBackgroundResource(R.drawable.answer_right_bg);
                    holder.answerText.setTextColor(Color.parseColor("#63F3AE"));
                } else {
                    holder.answerButton.setBackgroundResource(R.drawable.answer_wrong_bg);
                    holder.answerText.setTextColor(Color.parseColor("#E86060"));
                }

            }
        });


        // Resting look set on every bind, so a recycled row drops colors an earlier tap applied:
        // masked choices show the wrong background, all others the selected background with white
        // text.
        if (answerModule.getWrong_mask() == 1) {
            holder.answerButton.setBackgroundResource(R.drawable.answer_wrong_bg);
            holder.answerText.setTextColor(Color.parseColor("#E86060"));
        } else {
            holder.answerButton.setBackgroundResource(R.drawable.answer_selected_bg);
            holder.answerText.setTextColor(Color.WHITE);
        }


        // This block and the next both act on guideAnim, so the next one decides the final
        // visibility. For example, with answer_id empty, wrong_status 0 and showSecondUseStep
        // false, this shows the guide, the next block hides it again and, because it was visible,
        // hideGuide stores false.
        if (StringUtils.isEmpty(answerModule.getAnswer_id()) && answerModule.getWrong_status() == 0) {
            showGuide(holder, false);
        } else {
            hideGuide(holder, false);
        }

        // The stored flag becomes false here, but showSecondUseStep stays true until handleAnswer
        // runs again, so every row with wrong_status 0 bound in the same pass shows the guide.
        if (answerModule.getWrong_status() == 0 && showSecondUseStep) {
            SpUtil.putBoolean("file_answer_data", "key_second_use_step", false);
            showGuide(holder, false);
        } else {
            hideGuide(holder, false);
        }
    }

    /**
     * @Description：显示新手引导
     * @param holder  holder
     * @param isSecond 是否二级新手引导
     */
    private void showGuide(final AnswerHolder holder, final boolean isSecond) {
        // Every caller in this class passes false, so only guideAnim is shown through here.
        if (isSecond) {
            holder.secondGuideAnim.setVisibility(View.VISIBLE);
        } else {
            holder.guideAnim.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Description：隐藏新手引导
     * @param holder  holder
     * @param isSecond 是否二级新手引导
     */
    private void hideGuide(final AnswerHolder holder, final boolean isSecond) {
        // Only a guide that is actually visible gets hidden, and only then is key_second_use_step
        // stored as false; hiding an already hidden guide writes nothing.
        if (isSecond) {
            if (holder.secondGuideAnim.getVisibility() == View.VISIBLE) {
                holder.secondGuideAnim.setVisibility(View.GONE);
                SpUtil.putBoolean("file_answer_data", "key_second_use_step", false);
            }
        } else {
            if (holder.guideAnim.getVisibility() == View.VISIBLE) {
                holder.guideAnim.setVisibility(View.GONE);
                SpUtil.putBoolean("file_answer_data", "key_second_use_step", false);
            }
        }
    }


    /**
     * @Description：设置items的数量
     * @return  item的数量
     */
    @Override
    public int getItemCount() {
        return answerList == null ? 0 : answerList.size();
    }


    /**
     * @Description：答案item
     */
    public final class AnswerHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row; bind reads answerText, answerButton and guideAnim,
         * while secondGuideAnim is reached only through the isSecond branches.
         */
        public TextView answerText;
        public ImageButton answerButton;
        public LottieAnimationView guideAnim;
        public LottieAnimationView secondGuideAnim;
        public RelativeLayout answerBg;
        public ImageView answerIcon;

        public RelativeLayout tvView;
        public RelativeLayout imgView;

        public AnswerHolder(View itemView) {
            super(itemView);
            answerText = itemView.findViewById(R.id.tv_answer);
            answerButton = itemView.findViewById(R.id.ib_answer_btn);
            guideAnim = itemView.findViewById(R.id.img_guide_item);
            secondGuideAnim = itemView.findViewById(R.id.img_guide_item1);
            answerBg = itemView.findViewById(R.id.answer_bg);
            answerIcon = itemView.findViewById(R.id.iv_answer);
            tvView = itemView.findViewById(R.id.tv_view);
            imgView = itemView.findViewById(R.id.img_view);

        }
    }


}
