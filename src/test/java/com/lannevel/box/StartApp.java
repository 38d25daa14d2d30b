/*
 * Runs the manifest's launcher activity under Robolectric and saves a picture of its first screen.
 * The test reads src/main/AndroidManifest.xml and finds the launcher activity with a regex. It
 * loads that class, starts GameServer, and drives the activity through setup(). It then drains the
 * main looper and hands the activity to save(). save() draws the activity's decor view onto a
 * fixed 1080x1920 bitmap, puts any dialog that is showing on top, and writes the result as a PNG.
 */
package com.lannevel.box;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start (README): runs the app as its host does, under Robolectric, from the manifest's launcher
 * activity with the server stand-in answering, and saves what shows as target/screens/start.png.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        // [^>]* keeps the captured name inside the opening tag. The tempered (?:(?!</activity>).)*
        // stops the match from running past that activity's closing tag into the next activity.
        // DOTALL lets the dot cross newlines. The name goes straight to Class.forName, so a
        // relative name such as ".Main" ends in ClassNotFoundException and the fail below.
        Matcher m = Pattern.compile("<activity[^>]*android:name=\"([^\"]+)\"[^>]*>(?:(?!</activity>).)*android.intent.category.LAUNCHER",
                Pattern.DOTALL).matcher(manifest);
        if (!m.find()) {
            fail("the manifest names no launcher activity yet: it runs once the launcher compiles (issue \"the tree compiles\")");
        }
        Class<? extends Activity> launcher;
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity, and the
            // catch below does not handle that.
            launcher = Class.forName(m.group(1)).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            fail(m.group(1) + " does not compile yet: the start runs once the launcher compiles (issue \"the tree compiles\")");
            // The compiler cannot tell that fail always throws, so launcher would be unassigned
            // without this return.
            return;
        }
        // The server is started before setup() so that the requests the launcher sends while it is
        // created get answers.
        GameServer.start();
        Activity activity = Robolectric.buildActivity(launcher, new Intent()).setup().get();
        // Runs the tasks the activity posted during setup, so the picture shows their effect.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        save(activity, new File("target/screens/start.png"));
    }

    /** Draws the activity's window and, dimmed behind it, the dialog showing over it. */
    static void save(Activity activity, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // EXACTLY makes the decor view exactly 1080x1920, so draw() computes left = top = 0 for
        // it.
        draw(activity.getWindow().getDecorView(), canvas, View.MeasureSpec.EXACTLY);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Alpha 0x99 (153 of 255) paints black over about 60% of the activity's picture.
            canvas.drawColor(0x99000000);
            // AT_MOST lets the dialog keep its own size, and draw() centres it. For example, a
            // 900x600 dialog gets left (1080-900)/2 = 90 and top (1920-600)/2 = 660.
            draw(dialog.getWindow().getDecorView(), canvas, View.MeasureSpec.AT_MOST);
        }
        // FileOutputStream cannot create missing folders, so target/screens is made first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void draw(View root, Canvas canvas, int mode) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, mode), View.MeasureSpec.makeMeasureSpec(1920, mode));
        int left = (1080 - root.getMeasuredWidth()) / 2;
        int top = (1920 - root.getMeasuredHeight()) / 2;
        // The view is laid out at the origin, and the canvas translation places it instead.
        // save/restore keeps that offset from carrying over to the next draw().
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        canvas.save();
        canvas.translate(left, top);
        root.draw(canvas);
        canvas.restore();
    }
}
