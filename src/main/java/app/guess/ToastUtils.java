package app.guess;

import android.content.Context;
import android.widget.Toast;

import com.lannevel.box.BaseApplication;

/**
 * Plain text toasts. duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). A null context
 * shows the toast with the app's context.
 */
public class ToastUtils {

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context == null ? BaseApplication.getContext() : context, text, duration).show();
    }
}
