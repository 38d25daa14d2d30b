package app.guess;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.lannevel.box.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as a JPEG file into the app's picture folder (the cache folder when there is no
 * external storage). Returns null when there is nothing to save or writing fails.
 */
public class BitmapSaver {

    public static File save(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Context context = BaseApplication.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                file.delete();
                return null;
            }
            return file;
        } catch (IOException e) {
            Logger.log("BitmapSaver", "save failed " + e);
            file.delete();
            return null;
        }
    }
}
