/*
 * Hands each message to a listener held only through a WeakReference, so queued messages do not
 * keep that listener reachable; after the listener is collected, or when a message is null, the
 * message is dropped.
 */
package app.guess;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 安全的Handler
 */
public class SafeHandler extends Handler
{

    /**
     * 消息回调监听器
     */
    private WeakReference<MessageListener> listener;

    public SafeHandler(MessageListener listener)
    {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg)
    {
        MessageListener mlistener = listener.get();
        if (mlistener != null && msg != null)
        {
            mlistener.handleMsg(msg);
        }
    }

    public interface MessageListener
    {
        void handleMsg(Message msg);
    }
}
