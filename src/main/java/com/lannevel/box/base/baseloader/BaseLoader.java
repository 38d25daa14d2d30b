package com.lannevel.box.base.baseloader;

/**
 * Something that loads a screen's data: reload starts again from the first page, loadMore asks
 * for the next one.
 */
public abstract class BaseLoader {
    /** The operation codes handed to the callbacks. */
    public static final int OPERATE_RELOAD = 0;
    public static final int OPERATE_LOAD_MORE = 1;

    /**
     * Loads the first page again. loadingView, when not null, shows until the load ends; a
     * refresh of data already on screen passes null.
     */
    public abstract void reload(ILoadingView loadingView);

    public abstract void loadMore();

    public abstract boolean isLoading();
}
