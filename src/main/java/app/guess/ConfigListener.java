package app.guess;

/**
 * Told by RemoteConfig when the app config response arrives.
 */
public interface ConfigListener {
    String getListenerName();

    /**
     * @param success true when the config request returned code 1 and its values were applied
     */
    void call(boolean success);
}
