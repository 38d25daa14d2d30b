/*
 * Runs a one-line barrage from a queue filled by addMessages (question scroll messages) and
 * addMessage (withdrawal announcements, put first). start posts showNextMessage, which takes one
 * message, builds a rounded pill view, animates it from the right edge until it is fully off the
 * left edge, and posts itself again after the item has moved its own width plus a gap. An empty
 * queue or an unmeasured view retries once a second. stop and detaching from the window cancel the
 * posted step and the running animations and remove the views.
 */
package com.bralazo.guess.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.guess.home.guess.entity.QuestionEntity;
import com.lannevel.box.R;
import com.lannevel.box.message.BarrageMessageEvent;

import java.util.LinkedList;
import java.util.List;

import app.guess.ImageLoader;

/**
 * Single-line barrage: queued messages (avatar and text) fly from the right edge to the left at a
 * constant speed, the next one entering once the previous has moved a gap clear of the edge. Each
 * message shows once. While running with an empty queue it keeps checking for new messages.
 */
public class BarrageView extends FrameLayout {

    /**
     * Poll interval while the queue is empty or the view has no width yet.
     */
    private static final long IDLE_CHECK_MS = 1000;

    private final LinkedList<Message> queue = new LinkedList<>();
    private final float density;
    /** Pixels per millisecond. */
    private final float speed;
    /**
     * Space in pixels between consecutive items: 40 dp, so 120 px at density 3.
     */
    private final int gap;
    private boolean running;

    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            showNextMessage();
        }
    };

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // 80 dp per second as pixels per millisecond: at density 3, 240 px/s becomes 0.24 px/ms.
        speed = 80 * density / 1000f;
        gap = (int) (40 * density);
    }

    /**
     * Queues the question's scroll messages (head image url and HTML text); entries without text
     * are skipped.
     */
    public void addMessages(List<QuestionEntity.ScrollMsgListBean> messages) {
        if (messages == null) {
            return;
        }
        for (QuestionEntity.ScrollMsgListBean bean : messages) {
            if (bean != null && !TextUtils.isEmpty(bean.getMsg())) {
                // Html.fromHtml turns the message's markup into styled text.
                queue.add(new Message(bean.getHead(), Html.fromHtml(bean.getMsg())));
            }
        }
    }

    /**
     * Puts a withdrawal announcement ("who withdrew how much") at the head of the queue.
     */
    public void addMessage(BarrageMessageEvent event) {
        String text = getContext().getString(R.string.barrage_withdraw_msg, event.nickName, event.cashNum);
        // addFirst puts the announcement ahead of queued question messages, so it is the next to
        // fly.
        queue.addFirst(new Message(event.headImg, text));
    }

    public void start() {
        // A second start would post another chain of showNext and send items at twice the pace.
        if (running) {
            return;
        }
        running = true;
        post(showNext);
    }

    /**
     * Stops the flow and clears the messages on screen; the queue keeps what was not shown yet.
     */
    public void stop() {
        running = false;
        // Removing the pending step keeps any new item from entering after stop.
        removeCallbacks(showNext);
        for (int i = 0; i < getChildCount(); i++) {
            // Cancelled animations skip their end actions, so removeAllViews is what takes these
            // items off.
            getChildAt(i).animate().cancel();
        }
        removeAllViews();
    }

    public boolean isRunning() {
        return running;
    }

    private void showNextMessage() {
        if (!running) {
            return;
        }
        // getWidth is 0 before layout, and starting then would use a zero travel distance.
        if (queue.isEmpty() || getWidth() == 0) {
            postDelayed(showNext, IDLE_CHECK_MS);
            return;
        }
        final View item = buildItem(queue.poll());
        // Measured without limits so the single-line item reports its full width, which sets the
        // travel distance.
        item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int itemWidth = item.getMeasuredWidth();
        addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        // Worked example at 0.24 px/ms: a 1080 px view and a 300 px item travel 1380 px in 5750
        // ms. The next item follows after (300 + 120) / 0.24 = 1750 ms.
        float from = getWidth();
        item.setTranslationX(from);
        item.animate()
                .translationX(-itemWidth)
                .setDuration((long) ((from + itemWidth) / speed))
                .setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The item is removed once it is fully past the left edge.
                        removeView(item);
                    }
                })
                .start();
        // The next item starts when this one's right edge is gap pixels clear of the view's right
        // edge. Both items move at one speed, so they keep that spacing.
        postDelayed(showNext, (long) ((itemWidth + gap) / speed));
    }

    private View buildItem(Message message) {
        int pad = (int) (4 * density);
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(pad, pad, pad * 3, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x66000000);
        bg.setCornerRadius(pad * 4);
        item.setBackground(bg);
        // A message without a head url gets no avatar, only text.
        if (!TextUtils.isEmpty(message.head)) {
            int size = (int) (20 * density);
            ImageView head = new ImageView(getContext());
            head.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.load(head, message.head);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = pad;
            item.addView(head, lp);
        }
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        text.setSingleLine(true);
        text.setText(message.text);
        item.addView(text);
        return item;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here ends posted steps and animations. The queue keeps unshown messages for a
        // later start.
        stop();
        super.onDetachedFromWindow();
    }

    private static class Message {
        final String head;
        final CharSequence text;

        Message(String head, CharSequence text) {
            this.head = head;
            this.text = text;
        }
    }
}
