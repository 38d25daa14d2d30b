/*
 * Reads and discards up to the first 512 KiB of a video URL on a single daemon worker thread.
 * preload drops non-http URLs and URLs already requested, then queues fetch. A fetch that throws
 * takes its URL out of the set, so a later preload tries it again.
 */
package app.guess;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the first part of a video URL (normally the local cache proxy's URL) on one background
 * thread, so playback starts from cached data. Each URL is fetched once per process.
 */
public class VideoPreloader {
    private static final String TAG = "VideoPreloader";
    private static final int PRELOAD_BYTES = 512 * 1024;
    private static VideoPreloader instance;
    private final Set<String> requested = new HashSet<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "video_preload");
        t.setDaemon(true);
        return t;
    });

    public static synchronized VideoPreloader getInstance() {
        if (instance == null) {
            instance = new VideoPreloader();
        }
        return instance;
    }

    public void preload(final String url) {
        // Null and non-http URLs return early and are not remembered; https passes this prefix
        // test.
        if (url == null || !url.startsWith("http")) {
            return;
        }
        synchronized (requested) {
            // add returns false for a URL already in the set. The set is locked because the worker
            // thread removes URLs from it.
            if (!requested.add(url)) {
                return;
            }
        }
        worker.execute(() -> fetch(url));
    }

    private void fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // 512 * 1024 = 524288, so this asks for bytes 0-524287.
            conn.setRequestProperty("Range", "bytes=0-" + (PRELOAD_BYTES - 1));
            byte[] buf = new byte[8192];
            int total = 0;
            try (InputStream in = conn.getInputStream()) {
                int n;
                // Ends at the budget or at end of stream. If the server ignores Range, total can
                // pass 512 KiB by less than one 8192-byte buffer.
                while (total < PRELOAD_BYTES && (n = in.read(buf)) > 0) {
                    total += n;
                }
            }
            Logger.debug(TAG, "preloaded " + total + " bytes of " + url);
        } catch (Exception e) {
            synchronized (requested) {
                requested.remove(url);
            }
            Logger.debug(TAG, "preload failed " + url + " " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
