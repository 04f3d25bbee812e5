package com.yahoo.mobile.client.android.ecauction.rxjava.consumers;

import io.reactivex.functions.BiConsumer;

/**
 * Do nothing when the bi-consumer consumes, this can be use when onSuccess/onError callbacks does not matter.
 */
public class DoNothingBiConsumer<T, U extends Throwable> implements BiConsumer<T, U> {

    /**
     * Ignores both the value and the error, so failures passed here are dropped.
     */
    @Override
    public void accept(T t, U throwable) throws Exception {

    }
}
