/*
 * Classifies Paging load states: both flags need refresh loading while prepend and append are
 * idle, and they differ in the end-of-pagination flags they check.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.LoadStates

/**
 * Requires that no source direction has reached its end.
 */
val CombinedLoadStates.isInitializing: Boolean
    get() = source.refresh is LoadState.Loading &&
        source.prepend is LoadState.NotLoading &&
        source.append is LoadState.NotLoading &&
        !source.refresh.endOfPaginationReached &&
        !source.prepend.endOfPaginationReached &&
        !source.append.endOfPaginationReached

/**
 * A mediator's states decide alone; without one, source prepend must have reached its end, so
 * without a mediator this cannot overlap isInitializing.
 */
val CombinedLoadStates.isPullToRefresh: Boolean
    get() = mediator?.run {
        refresh is LoadState.Loading &&
            prepend is LoadState.NotLoading &&
            append is LoadState.NotLoading
    } ?: (
        source.refresh is LoadState.Loading &&
            source.prepend is LoadState.NotLoading &&
            source.append is LoadState.NotLoading &&
            !source.refresh.endOfPaginationReached &&
            source.prepend.endOfPaginationReached &&
            !source.append.endOfPaginationReached
        )
