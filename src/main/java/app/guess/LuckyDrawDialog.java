/*
 * Builds the lucky-draw dialog in code: a title, a spinning disc, a result line and one button.
 * The draw starts from the button or, when autoStart is set, from onStart. Either way,
 * fetchLuckyDraw asks the server for the result. A failure shows its message right away. A success
 * spins the disc to the returned sector and then shows the reward text. The drawing and finished
 * flags make sure only one draw runs per dialog. Once a draw has finished, the button only
 * dismisses the dialog.
 */
package app.guess;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevel.box.message.PersonRefreshMessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Lucky wheel of a reward row. The server picks the prize: TaskApi.fetchLuckyDraw(level) answers
 * with rotary_index and reward; the wheel spins to that sector and the reward text shows. A won
 * draw reloads the user and the "me" tab's rows. The dismiss listener runs when the dialog closes.
 */
public class LuckyDrawDialog extends Dialog {

    /**
     * Must match the number of sectors DiscView paints, because spinTo uses it to turn an index
     * into an angle.
     */
    static final int SECTORS = 8;

    private final String txType;
    private final boolean autoStart;
    private final long spinMillis;
    private final int level;

    private DiscView disc;
    private TextView resultText;
    private TextView button;
    private boolean drawing;
    private boolean finished;

    /**
     * @param txType     tx_type of the reward row the draw belongs to
     * @param autoStart  true: the draw starts as soon as the dialog shows; false: on the button
     * @param spinMillis how long the wheel turns (kept between 1 and 5 seconds)
     * @param level      the row's level, sent as the draw's level
     */
    public LuckyDrawDialog(Activity activity, String txType, boolean autoStart, long spinMillis, int level,
                           DialogInterface.OnDismissListener onDismissListener) {
        super(activity);
        this.txType = txType;
        this.autoStart = autoStart;
        // Clamps the spin time, so 300 becomes 1000 and 8000 becomes 5000 ms.
        this.spinMillis = Math.min(Math.max(spinMillis, 1000), 5000);
        this.level = level;
        setOnDismissListener(onDismissListener);
        // A touch outside cannot close the dialog during a spin. The back key can still cancel it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which the window needs for a feature request to take
        // effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad);
        root.setBackground(bg);

        TextView title = new TextView(context);
        title.setText("幸运抽奖");
        title.setTextSize(20);
        title.setTextColor(Color.parseColor("#FC4721"));
        root.addView(title);

        int size = (int) (240 * density);
        disc = new DiscView(context);
        LinearLayout.LayoutParams discParams = new LinearLayout.LayoutParams(size, size);
        discParams.topMargin = pad;
        root.addView(disc, discParams);

        resultText = new TextView(context);
        resultText.setTextSize(16);
        resultText.setTextColor(Color.DKGRAY);
        resultText.setGravity(Gravity.CENTER);
        resultText.setPadding(0, pad, 0, pad);
        root.addView(resultText);

        button = new TextView(context);
        button.setText("开始抽奖");
        button.setTextSize(16);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setColor(Color.parseColor("#FC4721"));
        btnBg.setCornerRadius(pad);
        button.setBackground(btnBg);
        // One button does both jobs. Before a result it starts the draw, and after a result it
        // closes the dialog.
        button.setOnClickListener(v -> {
            if (finished) {
                dismiss();
            } else {
                startDraw();
            }
        });
        root.addView(button);

        setContentView(root);
        // Makes the window background clear, so only the rounded white root background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run again when the dialog comes back into view, and startDraw's guard stops
        // a second draw.
        if (autoStart) {
            startDraw();
        }
    }

    private void startDraw() {
        // Ignores taps while a request or spin is in progress, and once a result has been shown.
        if (drawing || finished) {
            return;
        }
        drawing = true;
        // Disables the button until showResult turns it back on. This happens on both success and
        // failure.
        button.setEnabled(false);
        resultText.setText("抽奖中…");
        Logger.log("LuckyDrawDialog", "draw tx_type=" + txType + " level=" + level);
        TaskApi.fetchLuckyDraw(level, new TaskApi.LuckyDrawCallback() {
            @Override
            public void onFail(String msg) {
                // A failure skips the spin and shows the server message, or a default text when
                // the message is empty.
                showResult(TextUtils.isEmpty(msg) ? "抽奖失败，请稍后再试" : msg);
            }

            @Override
            public void onDraw(int rotaryIndex, int nextLevel, String type, String reward) {
                // An empty reward still spins, and then shows the consolation text instead of an
                // amount.
                spinTo(rotaryIndex, TextUtils.isEmpty(reward) ? "谢谢参与" : "恭喜获得" + reward + "元");
            }
        });
    }

    /**
     * Five full turns plus what brings sector index under the pointer at the top.
     */
    private void spinTo(int index, String text) {
        // Wraps any index into 0..7, even a negative one: -1 gives ((-1 % 8) + 8) % 8 = 7, and 10
        // gives 2.
        int sector = ((index % SECTORS) + SECTORS) % SECTORS;
        // For sector 2 this gives 1800 + (360 - 90) = 2070 degrees. Turning clockwise by that
        // amount brings sector 2's centre, at 0 degrees, round to -90 degrees, right under the
        // pointer. For sector 0 the % 360 turns 360 into 0, so the total is 1800, exactly five
        // turns.
        float target = 5 * 360f + (360f - sector * (360f / SECTORS)) % 360f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, target);
        animator.setDuration(spinMillis);
        animator.setInterpolator(new DecelerateInterpolator());
        // Each animation frame passes the current angle to the disc, which redraws. The animation
        // slows down as it nears the target.
        animator.addUpdateListener(a -> disc.setAngle((float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs only after the spin has stopped, so the user and the "me" tab reload before
                // the reward shows.
                UserAccount.getInstance().refreshUserInfo();
                EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
                showResult(text);
            }
        });
        animator.start();
    }

    private void showResult(String text) {
        // Leaves drawing and sets finished, so startDraw refuses any later draw and the button now
        // dismisses the dialog.
        drawing = false;
        finished = true;
        resultText.setText(text);
        button.setText("知道了");
        button.setEnabled(true);
    }

    /**
     * Eight coloured sectors turned by angle (clockwise, sector 0 centred at the top when the
     * angle is 0) under a fixed pointer at the top.
     */
    static class DiscView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private final Path pointer = new Path();
        private float angle;

        DiscView(Context context) {
            super(context);
        }

        void setAngle(float angle) {
            this.angle = angle;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            // Uses the smaller side, so the disc stays round and fits inside a view that is not
            // square.
            float r = Math.min(w, h) / 2f;
            float cx = w / 2f;
            float cy = h / 2f;
            float sweep = 360f / SECTORS;
            oval.set(cx - r, cy - r, cx + r, cy + r);
            // Only the sectors turn. restore puts the canvas back before the pointer is drawn, so
            // the pointer stays fixed.
            canvas.save();
            canvas.rotate(angle, cx, cy);
            for (int i = 0; i < SECTORS; i++) {
                paint.setColor(i % 2 == 0 ? Color.parseColor("#FFD11A") : Color.parseColor("#FC6958"));
                // For i = 0 the arc runs from -112.5 to -67.5 degrees, centred on the top. Each
                // next sector starts 45 degrees further clockwise.
                canvas.drawArc(oval, -90f - sweep / 2f + i * sweep, sweep, true, paint);
            }
            canvas.restore();
            paint.setColor(Color.parseColor("#604027"));
            pointer.reset();
            // A small triangle whose base spans r/5 at the top edge of the disc, with its tip r/4
            // below, pointing down at the sector under it.
            pointer.moveTo(cx - r / 10f, cy - r);
            pointer.lineTo(cx + r / 10f, cy - r);
            pointer.lineTo(cx, cy - r + r / 4f);
            pointer.close();
            canvas.drawPath(pointer, paint);
        }
    }
}
