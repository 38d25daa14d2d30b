package com.bralazo.guess.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lannevel.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

/** The drawn views, built from XML attributes, laid out and drawn into a bitmap: what shows is what their code computes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawnViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tickProgressFillsToItsProgressAndMarksEachTickInItsTenth() {
        TickProgress bar = new TickProgress(context, Robolectric.buildAttributeSet().build());
        Bitmap b = layOut(bar, 500, 100);
        assertEquals(10, bar.getHeight()); // always 10 dp, whatever the layout asks
        draw(bar, b); // before any progress: the track alone
        assertEquals(Color.parseColor("#FFF1E0"), b.getPixel(150, 5));
        bar.setProgress(0.5f, Arrays.asList(30, 75));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        draw(bar, b);
        assertEquals(Color.parseColor("#EE664B"), b.getPixel(100, 5)); // fill: 0.5 * 500 - 10 = 240 px
        assertEquals(Color.parseColor("#FFF1E0"), b.getPixel(245, 5)); // track past the fill
        assertEquals(Color.parseColor("#EABE89"), b.getPixel(150, 5)); // 30 -> tenth 3 -> x 150
        assertEquals(Color.parseColor("#EABE89"), b.getPixel(350, 5)); // 75 -> tenth 7 -> x 350
        assertEquals(Color.parseColor("#FFF1E0"), b.getPixel(250, 5));
    }

    @Test
    @Config(qualifiers = "de") // a decimal comma
    public void verticalProgressFillsFromTheBottomOverItsOffsetBackground() {
        VerticalProgress bar = new VerticalProgress(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.vp_bgColor, "@color/red_btn_color")
                .addAttribute(R.attr.vp_startColor, "@color/color_604027")
                .addAttribute(R.attr.vp_endColor, "@color/color_604027")
                .addAttribute(R.attr.vp_offset, "@dimen/lottery_guess_small_item")
                .addAttribute(R.attr.vp_cornerRadius, "1").build());
        bar.setMax(100);
        bar.setProgress(50);
        Bitmap b = layOut(bar, 40, 200);
        draw(bar, b);
        assertEquals(Color.parseColor("#FC4721"), b.getPixel(4, 4)); // first layer only: the second starts 8 px in
        assertEquals(Color.parseColor("#F2E4D0"), b.getPixel(20, 60)); // the offset progress background
        assertEquals(Color.parseColor("#F2E4D0"), b.getPixel(20, 100)); // above the fill (top 199 - 99.5 + 10)
        assertEquals(Color.parseColor("#604027"), b.getPixel(20, 150)); // the fill
    }

    @Test
    public void waveProgressRisesToItsProgressInsideTheCircle() {
        WaveProgressView wave = new WaveProgressView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.wave_color, "#2060C0")
                .addAttribute(R.attr.wave_max, "100")
                .addAttribute(R.attr.wave_progress, "50").build(), 0);
        Bitmap b = layOut(wave, 100, 100);
        draw(wave, b);
        assertEquals(0, Color.alpha(b.getPixel(50, 90))); // the first frame starts empty
        for (int i = 0; i < 70; i++) {
            draw(wave, b); // one step a frame, then a jump to the target; the waves move 1 px a frame
        }
        int below = b.getPixel(50, 90); // under the lowest trough (top 50 + 2 x 15)
        assertTrue(Color.alpha(below) > 128);
        assertTrue(Math.abs(Color.blue(below) - 0xC0) < 8 && Color.red(below) < 0x30);
        assertEquals(0, Color.alpha(b.getPixel(50, 20))); // above the crests
        assertEquals(0, Color.alpha(b.getPixel(3, 95))); // outside the circle

        wave.setProgress(100); // full: the top at 0, the wave flattened to 5
        b = layOut(wave, 60, 60); // smaller now, than the 70 px the waves moved too: the clip is the new circle alone
        for (int i = 0; i < 45; i++) {
            draw(wave, b);
        }
        assertTrue(Color.alpha(b.getPixel(30, 50)) > 128);
        assertEquals(0, Color.alpha(b.getPixel(57, 57))); // inside the old circle only
    }

    @Test
    public void strokeTextViewOutlinesItsTextInTheBorderColour() {
        StrokeTextView text = new StrokeTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "HI")
                .addAttribute(android.R.attr.textSize, "60px")
                .addAttribute(android.R.attr.textColor, "#FFFFFF").build());
        Bitmap b = layOut(text, 200, 100);
        assertEquals("HI", text.strokeText.getText().toString()); // the outline copy follows the text on measure
        draw(text, b);
        assertTrue(count(b, Color.parseColor("#B4410B")) > 50);
        assertTrue(count(b, Color.WHITE) > 50);
    }

    @Test
    public void strokeTextView1InARewardRowTakesItsTextSizeAndOutlinesIt() {
        FrameLayout list = new FrameLayout(context);
        View row = LayoutInflater.from(context).inflate(R.layout.reward_item, list, false);
        StrokeTextView1 progress = row.findViewById(R.id.tv_progress);
        progress.setText("3/10");
        // A list measures its rows with an open height, as RecyclerView does.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 720, row.getMeasuredHeight());
        Rect bounds = new Rect();
        progress.getPaint().getTextBounds("3/10", 0, 4, bounds);
        float dp4 = 4 * context.getResources().getDisplayMetrics().density;
        assertEquals((int) (progress.getPaint().measureText("3/10") + 8 + progress.getCompoundPaddingLeft() + progress.getCompoundPaddingRight()), progress.getWidth());
        assertEquals((int) (bounds.height() + 8 + progress.getCompoundPaddingTop() + progress.getCompoundPaddingBottom() + (int) (dp4 + 0.5f)), progress.getHeight());
        Bitmap b = Bitmap.createBitmap(progress.getWidth(), progress.getHeight(), Bitmap.Config.ARGB_8888);
        draw(progress, b);
        assertTrue(count(b, Color.parseColor("#604027")) > 20); // app:strokeColor
        assertTrue(count(b, Color.WHITE) > 5);

        // A width too narrow for the text grows to it on each pass of a parent that measures twice.
        for (int pass = 0; pass < 2; pass++) {
            progress.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            assertEquals(progress.getWidth(), progress.getMeasuredWidth());
        }
    }

    private static Bitmap layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private static void draw(View view, Bitmap b) {
        b.eraseColor(Color.TRANSPARENT);
        view.draw(new Canvas(b));
    }

    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                n += b.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }
}
