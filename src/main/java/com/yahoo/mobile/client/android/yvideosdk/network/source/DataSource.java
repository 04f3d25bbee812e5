package com.yahoo.mobile.client.android.yvideosdk.network.source;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A source that produces values of type T between start and stop. Subclasses report each value
 * through onNext and each failure through onError; both are passed on to the listeners.
 */
public abstract class DataSource<T> {

    /**
     * Receives what the source reports.
     */
    public interface Listener<T> {
        void onNext(T value);

        void onError(Exception exception);
    }

    private final CopyOnWriteArrayList<Listener<T>> listeners = new CopyOnWriteArrayList<>();

    public abstract void start();

    public abstract void stop();

    public void addListener(final Listener<T> listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(final Listener<T> listener) {
        listeners.remove(listener);
    }

    protected void onNext(final T value) {
        for (Listener<T> listener : listeners) {
            listener.onNext(value);
        }
    }

    protected void onError(final Exception exception) {
        for (Listener<T> listener : listeners) {
            listener.onError(exception);
        }
    }
}
