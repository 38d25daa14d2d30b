/*
 * Drives the crop screen through Robolectric. `open` builds it with an optional "path" extra, lays
 * its content out at 600 by 900 and waits for the loading bar to hide. `picture` writes a 400 by
 * 300 PNG into the cache dir for it to load. The tests then press the two children of the
 * crop_buttons row and check the result code, the saved crop's size, the toast for a missing path,
 * and the permission request made when SDK_INT is forced down to P.
 */
package com.bralazo.guess.home.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** The crop screen with a picture handed to it by its "path" extra. */
@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {

    /**
     * A null path leaves the extra out, which the second test uses to reach the missing-picture
     * branch.
     */
    private ImageCropActivity open(String path) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class);
        if (path != null) {
            intent.putExtra("path", path);
        }
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
        View root = crop.findViewById(android.R.id.content);
        // The content view is measured and laid out by hand at a fixed 600 by 900, so the crop
        // area has a real size before the picture is placed.
        root.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 600, 900);
        // the picture decodes on a worker thread; the loading bar hides when it is shown
        for (int i = 0; i < 100 && crop.findViewById(R.id.loading).getVisibility() == View.VISIBLE; i++) {
            // Sleeping lets the worker thread make progress, and idling the main looper runs
            // whatever it posted back. The loop stops after at most 100 rounds of 50 ms, about 5
            // seconds, and returns the activity either way.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return crop;
    }

    /**
     * Writes a solid blue 400 by 300 bitmap as a PNG at quality 100. The file name is fixed, so
     * each call overwrites the same file.
     */
    private String picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The button wired by android:onClick: 0 onCancle, 1 onSure. */
    private View button(Activity crop, int index) {
        return ((ViewGroup) crop.findViewById(R.id.crop_buttons)).getChildAt(index);
    }

    @Test
    public void sureSavesTheCropAndReturnsItsPath() throws Exception {
        ImageCropActivity crop = open(picture());
        button(crop, 1).performClick();
        // Polls isFinishing every 100 ms for up to about 5 seconds without idling the looper,
        // which allows for the save finishing off the main thread.
        for (int i = 0; i < 50 && !crop.isFinishing(); i++) {
            Thread.sleep(100);
        }
        ShadowActivity shadow = shadowOf(crop);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("path"));
        // The picture is 400 by 300, so its short side is 300, and 80% of 300 gives 240 for both
        // sides.
        assertEquals(240, saved.getWidth());   // the centred square crop area: 80% of the short side
        assertEquals(240, saved.getHeight());
    }

    @Test
    public void cancelAndAMissingPictureCloseWithoutACrop() throws Exception {
        ImageCropActivity crop = open(picture());
        // Cancel finishes at once, with no waiting, and sets RESULT_CANCELED.
        button(crop, 0).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());

        // With no extra, the toast is shown and the screen finishes without any click.
        ImageCropActivity none = open(null);
        assertEquals("无法获取图片路径", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void withoutTheStoragePermissionSureOnlyAsksForIt() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to P makes the activity take the runtime-permission path for
        // WRITE_EXTERNAL_STORAGE. The finally block puts the real value back because the field is
        // static and would carry into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            ImageCropActivity crop = open(picture());
            button(crop, 1).performClick();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    shadowOf(crop).getLastRequestedPermission().requestedPermissions[0]);
            // Sure only requests the permission: the screen stays open and no result intent is
            // set.
            assertTrue(!crop.isFinishing());
            assertNull(shadowOf(crop).getResultIntent());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
