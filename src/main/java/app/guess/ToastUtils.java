package app.guess;

import android.content.Context;
import android.widget.Toast;

/**
 * Plain text toasts. duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
public class ToastUtils {

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
