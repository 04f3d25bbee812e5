package com.yahoo.mobile.client.android.ecauction.presenter;

import androidx.annotation.NonNull;

/**
 * Lifecycle contract between a screen and its presenter: attach, start, stop, detach.
 */
public interface Presenter<V> {

    /**
     * Called when entity should attach view which need presenter
     */
    void attachView(@NonNull V view);

    /**
     * Called when entity should set view reference to null
     */
    void detachView();

    /**
     * Called when entity should start presenting
     */
    void startPresenting();

    /**
     * Called when entity should stop presenting and clean up
     */
    void stopPresenting();
}
