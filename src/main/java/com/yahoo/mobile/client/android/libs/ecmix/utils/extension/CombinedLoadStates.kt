package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

/**
 * Useful paging library extension functions.
 *
 * When dealing with [CombinedLoadStates], we need to be careful it could come from two different
 * sources. One is from RemoteMediatorAdapter and the other one is from pageAdapter. So it is error
 * prone just checking loadState.refresh etc. Below is extension functions we created to make
 * life easier.
 *
 */

/**
 * Returns true if end of pagination is reached, includes both direction of data loading. In other
 * words, prepend and append at both ends or when end of pagination is reached (i.e. no more data).
 *
 */
fun CombinedLoadStates.isEndOfPaginationReached(): Boolean {
    // Without a remote mediator, all three source directions must be idle and must have reached
    // their end.
    if (mediator == null) {
        return source.refresh is LoadState.NotLoading &&
                source.prepend is LoadState.NotLoading &&
                source.append is LoadState.NotLoading &&
                source.refresh.endOfPaginationReached &&
                source.prepend.endOfPaginationReached &&
                source.append.endOfPaginationReached
    }

    // Here refresh only has to be idle, and its end flag is not checked. The null-safe comparisons
    // treat a missing state as false.
    return mediator?.refresh is LoadState.NotLoading &&
            mediator?.prepend is LoadState.NotLoading &&
            mediator?.append is LoadState.NotLoading &&
            mediator?.prepend?.endOfPaginationReached == true &&
            mediator?.append?.endOfPaginationReached == true
}

/**
 * Returns true if list targeted at initializing stage and end of pagination does not reach in all direction.
 *
 */
fun CombinedLoadStates.isInitializing(): Boolean {
    if (mediator == null) {
        // Refresh is loading while prepend and append are idle and neither direction has reached
        // its end.
        return source.refresh is LoadState.Loading &&
                source.prepend is LoadState.NotLoading &&
                source.append is LoadState.NotLoading &&
                source.refresh.endOfPaginationReached.not() &&
                source.prepend.endOfPaginationReached.not() &&
                source.append.endOfPaginationReached.not()
    }

    // With a mediator, the end-of-pagination flags are ignored and only the load states count.
    return mediator?.refresh is LoadState.Loading &&
            mediator?.prepend is LoadState.NotLoading &&
            mediator?.append is LoadState.NotLoading
}

/**
 * Returns true if there is an API call triggered explicitly by user action of reloading new page,
 * when end of pagination does not reach in all directions.
 *
 */
fun CombinedLoadStates.isPullToRefresh(): Boolean {
    if (mediator == null) {
        // This differs from the source check in isInitializing only in requiring prepend to have
        // reached its end.
        return source.refresh is LoadState.Loading &&
                source.prepend is LoadState.NotLoading &&
                source.append is LoadState.NotLoading &&
                source.refresh.endOfPaginationReached.not() &&
                source.prepend.endOfPaginationReached &&
                source.append.endOfPaginationReached.not()
    }

    return mediator?.refresh is LoadState.Loading &&
            mediator?.prepend is LoadState.NotLoading &&
            mediator?.append is LoadState.NotLoading
}
