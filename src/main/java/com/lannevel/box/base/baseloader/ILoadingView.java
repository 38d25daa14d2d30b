package com.lannevel.box.base.baseloader;

/**
 * A view that shows while a loader fetches its first page.
 */
public interface ILoadingView {
    void showLoading();

    void hideLoading();
}
