package com.yahoo.mobile.client.android.ecshopping.task;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

/**
 * A task that can load more data.
 */

public interface Task<T> {

    /**
     * @return Observable result of this task
     */
    @NotNull
    Observable<T> getResult();

    /**
     * Whether more data is available to load after the current result.
     */
    boolean hasLoadMore();

    /**
     * Whether loading more is allowed, separate from whether more data exists.
     */
    boolean isLoadMoreEnabled();

    /**
     * Load more data.
     * @return The task that loads more data
     */
    @NotNull
    Task<T> loadMore();

    /**
     * Resets the load-more state of this task.
     */
    void resetLoadMore();
}
