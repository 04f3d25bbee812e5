/*
 * Holds listeners in a CopyOnWriteArrayList that subclasses loop over to dispatch; iteration sees
 * a snapshot, so registration may change mid-dispatch.
 */
package com.dratemex.mobile.client.android.player.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class VideoEventListenerDispatcher<T> {
    protected final CopyOnWriteArrayList<T> mListeners;

    public VideoEventListenerDispatcher() {
        mListeners = new CopyOnWriteArrayList<>();
    }

    public VideoEventListenerDispatcher(ArrayList<T> listeners) {
        mListeners = new CopyOnWriteArrayList<>(listeners);
    }

    public void registerListener(T listener) {
        // A listener already present by equals is not added again, so it is called once per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(T listener) {
        mListeners.remove(listener);
    }

    public void destroy() {
        mListeners.clear();
    }

    public List<T> getListeners() {
        // Returns the backing list itself, so changes made through it affect dispatch.
        return mListeners;
    }

    public boolean isEmpty() {
        return mListeners.isEmpty();
    }
}
