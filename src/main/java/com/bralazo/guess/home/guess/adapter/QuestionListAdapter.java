/*
 * Renders a questionnaire in a RecyclerView and records the user's choices. questions supplies
 * each row's title and options, and getItemViewType sends is_many 0 to a RadioGroup row and any
 * other value to a row of CheckBoxes; both are rebuilt from answer_list on every bind. Choices are
 * written into the answer_list of the answeredQuestions entry at the same position, so that list
 * must line up with questions, and each change calls OnAnswerChangedListener. The host then reads
 * the result through isAllAnswered and getAnsweredQuestions.
 */
package com.bralazo.guess.home.guess.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralazo.guess.home.guess.entity.QuestionnaireEntity;
import com.lannevel.box.R;

import app.guess.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description：问题列表
 */
public class QuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<QuestionnaireEntity> questions = new ArrayList<>();
    /**
     * Parallel to questions by position; each entry's answer_list is cleared or edited in place to
     * hold the chosen option texts, so the caller's list object sees the answers too.
     */
    private List<QuestionnaireEntity> answeredQuestions = new ArrayList<>();

    /**
     * Both initial lists above are replaced by the arguments, kept by reference rather than
     * copied.
     */
    public QuestionListAdapter(Context context, List<QuestionnaireEntity> questionnaireEntityLists, List<QuestionnaireEntity> answeredQuestionList) {
        this.context = context;
        this.questions = questionnaireEntityLists;
        this.answeredQuestions = answeredQuestionList;
    }

    /**
     * @Description：点击item的回调
     */
    private OnAnswerChangedListener listener;

    /**
     * @Description：点击item的回调
     * @param listener 答题结果回调
     */
    public void setOnAnswerChangedListener(OnAnswerChangedListener listener) {
        this.listener = listener;
    }

    /**
     * @Description：答案变化回调
     */
    public interface OnAnswerChangedListener {
        /**
         * Called after every recorded change with the row position; it is called without a null
         * check, so a listener must be set before the user taps an option.
         */
        void onAnswerChanged(int position);
    }

    /**
     * @Description：是否答完题
     */
    public boolean isAllAnswered() {
        // Returns false at the first entry with an empty answer_list, and true for an empty
        // answeredQuestions; completeness is judged only from answeredQuestions, not from
        // questions.
        boolean isAllAnswered = true;
        for (int i = 0; i < answeredQuestions.size(); i++) {
            if (answeredQuestions.get(i).getAnswer_list().size() == 0) {
                isAllAnswered = false;
                break;
            }
        }
        return isAllAnswered;
    }

    /**
     * @Description：获取作答结果
     * @return 返回答完题目的集合
     */
    public List<QuestionnaireEntity> getAnsweredQuestions() {
        // Returns the live list, so later taps keep changing what the caller holds.
        return answeredQuestions;
    }


    /**
     * @Description：新建View holder
     *
     * @param parent  所属的ViewGroup
     * @param viewType type
     * @return 新视图的ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.log("QuestionListAdapter","QuestionListAdapter onCreateViewHolder ");
        // View type 1 gets the single-choice layout; any other value, which getItemViewType gives
        // as 2, gets the multi-choice layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_questio_item_radio, parent, false);
            return new RadioQuestionHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_questio_item_check, parent, false);
            return new CheckQuestionHolder(view);
        }
    }


    /**
     * @Description：设置data的数据
     * @param holder  ViewHolder
     * @param position  items的位置
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Logger.log("QuestionListAdapter","QuestionListAdapter onBindViewHolder ");
        if (questions == null) {
            return;
        }
        // getItemViewType is asked again so the bind routine matches the holder type
        // onCreateViewHolder chose for this row.
        if (getItemViewType(position) == 1) {
            bindRadioQuestion(holder,questions.get(position),position);
        } else {
            bindCheckQuestion(holder,questions.get(position),position);
        }
    }

    /**
     * @Description：绑定单题
     * @param viewHolder  ViewHolder
     * @param questionnaireEntity  试题
     * @param position items的位置
     */
    private void bindRadioQuestion(final RecyclerView.ViewHolder viewHolder, final QuestionnaireEntity questionnaireEntity, final int position) {
        final RadioQuestionHolder questionHolder = (RadioQuestionHolder) viewHolder;
        // A recycled row drops its earlier question's buttons and check before this one's are added.
        questionHolder.radioGroup.setOnCheckedChangeListener(null);
        questionHolder.radioGroup.clearCheck();
        questionHolder.radioGroup.removeAllViews();

        for (int i = 0; i < questionnaireEntity.getAnswer_list().size(); i++) {
            final RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.questio_item_radiobutton, null);
            // The option index becomes the button id, so options A, B, C get ids 0, 1, 2; the
            // group listener below ignores the id and scans the children instead.
            radioButton.setId(i);
            radioButton.setText(questionnaireEntity.getAnswer_list().get(i));
            LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in raw pixels, not dp.
            radioParams.setMargins(10, 10, 0, 0);
            radioButton.setLayoutParams(radioParams);
            // This per-button listener only restyles the button as checked or unchecked; recording
            // the answer is left to the group listener.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        radioButton.setTextColor(Color.WHITE);
                        radioButton.setBackgroundResource(R.drawable.question_selector);
                    } else {
                        radioButton.setTextColor(Color.parseColor("#3C3836"));
                        radioButton.setBackgroundResource(R.drawable.question_no_selector);

                    }
                }
            });
            questionHolder.radioGroup.addView(radioButton);

        }
        // Title is the id, a dot, then the question, so id 3 with "Your age?" gives "3.Your age?".
        questionHolder.titleView.setText(questionnaireEntity.getId() + "." + questionnaireEntity.getQuestion());
        questionHolder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked child's text replaces the whole answer_list of this position, so a
                // single-choice answer holds one entry after each pick.
                for (int j = 0; j < questionHolder.radioGroup.getChildCount(); j++) {
                    RadioButton childButton = (RadioButton) questionHolder.radioGroup.getChildAt(j);
                    if (childButton.isChecked()) {
                        answeredQuestions.get(position).getAnswer_list().clear();
                        answeredQuestions.get(position).getAnswer_list().add(childButton.getText().toString());
                    }
                }
                listener.onAnswerChanged(position);

            }
        });
    }

    /**
     * @Description：绑定多选题
     * @param viewHolder  ViewHolder
     * @param questionnaireEntity  试题
     * @param position  items的位置
     */
    private void bindCheckQuestion(final RecyclerView.ViewHolder viewHolder, final QuestionnaireEntity questionnaireEntity, final int position) {
        final CheckQuestionHolder questionHolder = (CheckQuestionHolder) viewHolder;
        // Old boxes are removed and the new ones start unchecked; answers already recorded in
        // answeredQuestions for this position are left as they were.
        questionHolder.checkBoxContainer.removeAllViews();
        for (int i = 0; i < questionnaireEntity.getAnswer_list().size(); i++) {
            final CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.questio_item_checkbox, null);
            checkBox.setId(i);
            checkBox.setText(questionnaireEntity.getAnswer_list().get(i));
            LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            checkParams.setMargins(10, 10, 0, 0);
            checkBox.setLayoutParams(checkParams);
            questionHolder.checkBoxContainer.addView(checkBox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking appends the option text, so the list keeps tap order; unchecking
                    // removes every entry equal to that text, so answers [A, B] become [B] when A
                    // is unchecked.
                    if (b) {
                        checkBox.setTextColor(Color.WHITE);
                        checkBox.setBackgroundResource(R.drawable.question_selector);
                        answeredQuestions.get(position).getAnswer_list().add(checkBox.getText().toString());
                    } else {
                        checkBox.setTextColor(Color.BLACK);
                        checkBox.setBackgroundResource(R.drawable.question_no_selector);
                        for (Iterator it = answeredQuestions.get(position).getAnswer_list().iterator(); it.hasNext(); ) {
                            String answer = (String) it.next();
                            if (answer.equals(checkBox.getText().toString())) {
                                it.remove();
                            }
                        }
                    }
                    // Called on both check and uncheck, so the host sees removals as well as
                    // additions.
                    listener.onAnswerChanged(position);
                }
            });
        }

        questionHolder.titleView.setText(questionnaireEntity.getId() + "." + questionnaireEntity.getQuestion());
    }


    /**
     * @Description：getItemViewType 来方便我们控制展示类型
     * @param position  items的位置
     */
    @Override
    public int getItemViewType(int position) {
        // is_many 0 selects the single-choice type 1; any other value selects the multi-choice
        // type 2.
        if (questions.get(position).getIs_many() == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * @Description：设置items的数量
     * @return  item的数量
     */
    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    /**
     * @Description：单选题型
     */
    public final class RadioQuestionHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        public RadioGroup radioGroup;
        public RadioQuestionHolder(View itemView) {
            super(itemView);
            radioGroup = itemView.findViewById(R.id.check_group);
            titleView = itemView.findViewById(R.id.tv_question_title);
        }
    }

    public final class CheckQuestionHolder extends RecyclerView.ViewHolder {
        public LinearLayout checkBoxContainer;
        private final TextView titleView;
        public CheckQuestionHolder(View itemView) {
            super(itemView);
            checkBoxContainer = itemView.findViewById(R.id.check_box);
            titleView = itemView.findViewById(R.id.tv_question_title);
        }
    }
}
