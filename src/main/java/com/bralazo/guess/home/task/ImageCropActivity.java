/*
 * Loads the image named by the "path" intent extra into a crop view and returns the cropped result
 * to the calling screen. If no path arrives or loading throws, it shows a toast and closes at
 * once. On confirm it first waits for loading to end and for storage permission, then saves the
 * crop on a worker thread. Success returns the saved file's path under the same "path" key with
 * RESULT_OK; cancel returns RESULT_CANCELED with no data.
 */
package com.bralazo.guess.home.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.views.photo.crop.ImageCropView;

import com.lannevel.box.BaseApplication;
import app.guess.BitmapSaver;
import app.guess.Logger;
import app.guess.PermissionChecker;

import java.io.File;

public class ImageCropActivity extends AppBoxBaseActivity {
    private ImageCropView cropView;
    private ProgressBar loadingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("AppBoxCropActivity", "执行");
        setContentView(R.layout.activity_crop);
        cropView = findViewById(R.id.image);
        loadingBar = findViewById(R.id.loading);

        // The source image is passed by file path, not by URI or bitmap, so callers must put the
        // path string under the "path" key.
        String path = getIntent().getStringExtra("path");
        Logger.log("AppBoxCropActivity", "uri path = " + path);

        try {
            if (path != null) {
                // The same loading bar is handed to the crop view here and shown again in onSure,
                // so both the load and the save use it.
                cropView.loadImage(path, loadingBar);
            } else {
                Toast.makeText(BaseApplication.getContext(), "无法获取图片路径", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(BaseApplication.getContext(), "无法获取图片路径", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Returns RESULT_CANCELED with no intent, so the caller gets no path extra.
     */
    public void onCancle(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onSure(View view) {

        // A tap while the crop view still reports loading does nothing, because there is no full
        // image to crop yet.
        if (cropView.isLoading()) {
            return;
        }

        // When permission is missing, this tap only asks for it and saves nothing, so the user has
        // to tap confirm again after granting it.
        if (!PermissionChecker.isGranted()) {
            PermissionChecker.request();
        } else {

            loadingBar.setVisibility(View.VISIBLE);
            // Save the cropped bitmap off the UI thread and return its path to the caller
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap croppedImage = cropView.getCroppedImage();
                    final File file = BitmapSaver.save(croppedImage);

                    // A non-null file means the save worked, and its path goes back under the same
                    // "path" key that brought the image in.
                    if (file != null) {
                        Intent intent = new Intent();
                        intent.putExtra("path", file.getPath());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // This branch runs on the worker thread, so hiding the bar and showing the
                        // toast are posted to the UI thread; hiding the bar lets the user try
                        // again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingBar.setVisibility(View.GONE);
                                Toast.makeText(BaseApplication.getContext(), "裁剪失败,请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();
        }

    }

    @Override
    public String getPageId() {
        return "p_pic_crop";
    }


}
