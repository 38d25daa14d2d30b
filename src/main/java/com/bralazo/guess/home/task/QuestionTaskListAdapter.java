/*
 * Renders a list of survey questions, one row per question, and records what the user picks.
 * onCreateViewHolder chooses a radio or checkbox row layout from the view type. onBindViewHolder
 * then sends each row to one of three binders, which rebuild the row's option buttons from the
 * item's answer list. The buttons' listeners write the picked option text into the
 * QuestionnaireEntity at the same position and then call the listener given to setListener.
 * allAnswered and getQuestionnaires let the owner read the collected answers back.
 */
package com.bralazo.guess.home.task;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralazo.guess.home.guess.entity.QuestionnaireEntity;
import com.bralazo.guess.home.task.entity.TaskEntity;
import com.lannevel.box.R;

import app.guess.ImageLoader;
import app.guess.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuestionTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Question rows; each item supplies the title, the option texts in getAnswer_list and the
     * getIs_many flag that picks the row type.
     */
    private List<TaskEntity.AnswerListBean> items = new ArrayList<>();

    private Context context;
    /**
     * Holds the user's answers, indexed by the same position as items; the option listeners clear,
     * add and remove strings in each entry's answer list.
     */
    private List<QuestionnaireEntity> questionnaires = new ArrayList<>();
    private OnAnswerChangedListener listener;

    public QuestionTaskListAdapter(Context context, List<TaskEntity.AnswerListBean> items, List<QuestionnaireEntity> questionnaires) {
        this.context = context;
        this.items = items;
        this.questionnaires = questionnaires;
    }

    public void setListener(OnAnswerChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false as soon as any questionnaire has an empty answer list and true otherwise, so
     * an empty questionnaires list counts as fully answered.
     */
    public boolean allAnswered() {
        for (int i = 0; i < questionnaires.size(); i++) {
            if (questionnaires.get(i).getAnswer_list().size() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the same list the option listeners write into, so the caller sees the answers as
     * they stand rather than a snapshot.
     */
    public List<QuestionnaireEntity> getQuestionnaires() {
        return questionnaires;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Logger.log("QuestionListAdapter", "QuestionListAdapter onCreateViewHolder ");

        // Types 1 and 3 get the radio layout with RadioQuestionHolder. Every other type gets the
        // checkbox container with CheckQuestionHolder, which both the plain and the image checkbox
        // binders cast to.
        if (viewType == 1 || viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_questio_item_radio, parent, false);
            return new RadioQuestionHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_questio_item_check, parent, false);
            return new CheckQuestionHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Logger.log("QuestionListAdapter", "QuestionListAdapter onBindViewHolder ");

        if (items == null) {
            return;
        }

        // Types 1 and 3 go to the radio binder, 2 to the plain checkbox binder and 4 to the image
        // checkbox binder; any other value binds nothing.
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            bindRadioHolder(holder, items.get(position), position);
        } else if (viewType == 2) {
            bindCheckHolder(holder, items.get(position), position);
        } else if (viewType == 3) {
            bindRadioHolder(holder, items.get(position), position);
        } else if (viewType == 4) {
            bindImageCheckHolder(holder, items.get(position), position);
        }
    }

    private void bindRadioHolder(RecyclerView.ViewHolder holder, TaskEntity.AnswerListBean item, int position) {
        RadioQuestionHolder questionHolder = (RadioQuestionHolder) holder;
        // A recycled row drops its earlier question's buttons and check before this one's are added.
        questionHolder.radioGroup.setOnCheckedChangeListener(null);
        // Detaching the group listener before clearCheck keeps the clear from reaching the
        // previous binding's listener, which would otherwise rewrite the answers at the old
        // position and call the listener again.
        questionHolder.radioGroup.clearCheck();
        questionHolder.radioGroup.removeAllViews();

        // One button per option, with the option index (0, 1, 2, ...) as its id; the group
        // listener finds the checked button by scanning the children rather than by id.
        for (int i = 0; i < item.getAnswer_list().size(); i++) {
            final RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.questio_item_radiobutton, null);
            radioButton.setId(i);
            radioButton.setText(item.getAnswer_list().get(i));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 0, 0);
            radioButton.setLayoutParams(layoutParams);
            // This per-button listener only restyles: white text on the selected background when
            // checked, black text on the unselected background when not. The answer itself is
            // recorded by the group listener below.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        radioButton.setTextColor(Color.WHITE);
                        radioButton.setBackgroundResource(R.drawable.question_selector);
                    } else {
                        radioButton.setTextColor(Color.BLACK);
                        radioButton.setBackgroundResource(R.drawable.question_no_selector);
                    }
                }
            });
            questionHolder.radioGroup.addView(radioButton);
        }
        // The title is the id, a dot and the question, e.g. id 3 and "Favourite colour?" gives
        // "3.Favourite colour?".
        questionHolder.questionTitle.setText(item.getId() + "." + item.getQuestion());

        questionHolder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                int count = questionHolder.radioGroup.getChildCount();
                RadioButton rb;
                for (int j = 0; j < count; j++) {
                    rb = (RadioButton) questionHolder.radioGroup.getChildAt(j);
                    if (rb.isChecked()) {
                        // Single choice keeps one answer: the list is cleared and refilled with
                        // the checked button's text, so picking "A" then "B" leaves ["B"].
                        questionnaires.get(position).getAnswer_list().clear();
                        questionnaires.get(position).getAnswer_list().add(rb.getText().toString());
                    }
                }
                // Called after the answer list is updated, so the receiver can read the new
                // answers, for example through allAnswered.
                listener.onAnswerChanged(position);
            }
        });

    }

    private void bindCheckHolder(RecyclerView.ViewHolder holder, TaskEntity.AnswerListBean item, int position) {
        CheckQuestionHolder questionHolder = (CheckQuestionHolder) holder;
        // Clearing the container drops the previous binding's boxes and their listeners before
        // this question's boxes are added.
        questionHolder.checkBoxContainer.removeAllViews();
        for (int i = 0; i < item.getAnswer_list().size(); i++) {
            final CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.questio_item_checkbox, null);
            checkBox.setId(i);
            checkBox.setText(item.getAnswer_list().get(i));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 0, 0);
            checkBox.setLayoutParams(layoutParams);
            questionHolder.checkBoxContainer.addView(checkBox);
            // Checking appends the box's text to the answers and unchecking removes every equal
            // entry, e.g. check "A", check "B", uncheck "A" leaves ["B"].
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkBox.setTextColor(Color.WHITE);
                        checkBox.setBackgroundResource(R.drawable.question_selector);
                        questionnaires.get(position).getAnswer_list().add(checkBox.getText().toString());
                    } else {
                        checkBox.setTextColor(Color.BLACK);
                        checkBox.setBackgroundResource(R.drawable.question_no_selector);

                        // Removing through the iterator allows deletion while walking the list; a
                        // plain remove inside a for-each loop would throw
                        // ConcurrentModificationException.
                        Iterator<String> iterator = questionnaires.get(position).getAnswer_list().iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().equals(checkBox.getText().toString())) {
                                iterator.remove();
                            }
                        }
                    }

                    listener.onAnswerChanged(position);
                }
            });
        }
        questionHolder.questionTitle.setText(item.getId() + "." + item.getQuestion());

    }

    private void bindImageCheckHolder(RecyclerView.ViewHolder holder, TaskEntity.AnswerListBean item, int position) {

        CheckQuestionHolder questionHolder = (CheckQuestionHolder) holder;
        questionHolder.checkBoxContainer.removeAllViews();
        for (int i = 0; i < item.getAnswer_list().size(); i++) {
            final RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.question_item_checkbox_image, null);

            final TextView textView = itemLayout.findViewById(R.id.tv_text);
            final ImageView imageView = itemLayout.findViewById(R.id.img);
            final CheckBox checkBox = itemLayout.findViewById(R.id.radio_button);

            // Each option string holds a label and an image path separated by a comma, e.g. "Red ,
            // red.png" gives label "Red" and image "red.png"; with no comma, only the label is
            // set.
            String[] strs = item.getAnswer_list().get(i).split(",");
            if (strs.length > 0) {
                textView.setText(strs[0].trim());
            }

            if (strs.length > 1) {
                ImageLoader.load(imageView, strs[1].trim());
            }


            questionHolder.checkBoxContainer.addView(itemLayout);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkBox.setBackgroundResource(R.drawable.task_question_img_check);
                        // Records the label shown in the text view, not the image part, so these
                        // answers have the same form as plain checkbox answers.
                        questionnaires.get(position).getAnswer_list().add(textView.getText().toString());
                    } else {
                        checkBox.setBackgroundResource(R.drawable.task_question_img_no_check);
                        Iterator<String> iterator = questionnaires.get(position).getAnswer_list().iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().equals(textView.getText().toString())) {
                                iterator.remove();
                            }
                        }
                    }
                    listener.onAnswerChanged(position);
                }
            });
        }
        questionHolder.questionTitle.setText(item.getId() + "." + item.getQuestion());
    }

    @Override
    public int getItemViewType(int position) {
        // Items with getIs_many() equal to 0 are single-choice and use type 1; any other value
        // uses type 2, the plain checkbox row.
        return items.get(position).getIs_many() == 0 ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // A null item list yields zero rows, matching the null guard in onBindViewHolder.
        return items == null ? 0 : items.size();
    }

    /**
     * Row for single-choice questions: a RadioGroup that receives the option buttons, plus the
     * title.
     */
    public final class RadioQuestionHolder extends RecyclerView.ViewHolder {
        private final TextView questionTitle;
        public RadioGroup radioGroup;

        public RadioQuestionHolder(View itemView) {
            super(itemView);
            radioGroup = itemView.findViewById(R.id.check_group);
            questionTitle = itemView.findViewById(R.id.tv_question_title);
        }
    }

    /**
     * Row for multi-choice questions; checkBoxContainer takes either plain CheckBoxes or inflated
     * image-option layouts.
     */
    public final class CheckQuestionHolder extends RecyclerView.ViewHolder {
        private final TextView questionTitle;
        public LinearLayout checkBoxContainer;

        public CheckQuestionHolder(View itemView) {
            super(itemView);
            checkBoxContainer = itemView.findViewById(R.id.check_box);
            questionTitle = itemView.findViewById(R.id.tv_question_title);
        }
    }

    /**
     * Receives the adapter position of the question whose answers just changed.
     */
    public interface OnAnswerChangedListener {
        public void onAnswerChanged(int position);
    }
}
