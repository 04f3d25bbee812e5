package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A future whose drawable is already there, for results served from the memory cache or decoded
 * in place.
 */
class CompletedDrawableFuture implements Future<Drawable> {

    private final Drawable drawable;

    CompletedDrawableFuture(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Drawable get() {
        return drawable;
    }

    @Override
    public Drawable get(long timeout, TimeUnit unit) {
        return drawable;
    }
}
