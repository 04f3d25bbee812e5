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
    default boolean hasLoadMore() {
        return false;
    }

    /**
     * Whether loading more is allowed, separate from whether more data exists.
     */
    default boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * Load more data.
     * @return The task that loads more data
     */
    @NotNull
    default Task<T> loadMore() {
        return this;
    }

    /**
     * Resets the load-more state of this task.
     */
    default void resetLoadMore() {
    }
}
