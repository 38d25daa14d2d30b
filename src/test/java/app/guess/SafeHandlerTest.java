/*
 * Checks that SafeHandler reaches its listener only while something else holds it: a message
 * arrives while the test keeps the listener, and once the listener is collected a later message is
 * dropped without error.
 */
package app.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SafeHandlerTest {

    @Test
    public void handsMessagesToLiveListenerAndDropsThemOnceItIsGone() {
        List<Integer> seen = new ArrayList<>();
        SafeHandler.MessageListener listener = msg -> seen.add(msg.what);
        SafeHandler handler = new SafeHandler(listener);
        handler.sendEmptyMessage(1);
        // sendEmptyMessage only queues the message; idling the main looper runs it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());

        WeakReference<Object> probe = new WeakReference<>(listener);
        listener = null;
        // System.gc is only a request, so it is repeated up to 50 times until the weak probe
        // clears.
        for (int i = 0; i < 50 && probe.get() != null; i++) {
            System.gc();
        }
        assertNull(probe.get());
        handler.sendEmptyMessage(2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
    }
}
