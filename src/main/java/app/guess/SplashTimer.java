package app.guess;

import android.os.Handler;
import android.os.Looper;

/**
 * Idle countdown on the main thread: the listener is told once the given time has passed since
 * the last start() or restart() without a stop() in between.
 */
public class SplashTimer {
    public interface OnTimeOutListener {
        void onTimeOut(SplashTimer splashTimer);
    }

    private final long timeoutMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimeOut(SplashTimer.this);
            }
        }
    };
    private OnTimeOutListener listener;

    public SplashTimer(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setOnTimeOutListener(OnTimeOutListener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.removeCallbacks(timeOut);
        handler.postDelayed(timeOut, timeoutMillis);
    }

    public void restart() {
        start();
    }

    public void stop() {
        handler.removeCallbacks(timeOut);
    }
}
