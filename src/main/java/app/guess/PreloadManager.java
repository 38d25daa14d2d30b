package app.guess;

/**
 * Sets up preloading when the home screen opens: the video preloader's worker starts here, so
 * the first question's clip can be fetched without waiting for it.
 */
public class PreloadManager {
    public static void init() {
        VideoPreloader.getInstance();
    }
}
