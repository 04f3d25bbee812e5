package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

/**
 * To trigger the horizontal swipe when user starts to swipe in parent.
 */
fun RecyclerView.applyParentSwipeGesture() {
    // Each call registers another listener, so calling this twice on one view adds two.
    addOnItemTouchListener(
        ParentSwipeOnItemTouchListener(recyclerView = this)
    )
}

/**
 * Whether the list is scrolled to the left edge (start), i.e. it can't scroll further left.
 * Relies on [RecyclerView.canScrollHorizontally].
 */
internal fun RecyclerView.isScrollToLeftEnd(): Boolean {
    // Negative direction means toward the left, or start, edge.
    return !canScrollHorizontally(-1)
}

/**
 * Whether the list is scrolled to the right edge (end), i.e. it can't scroll further right.
 * see [RecyclerView.isScrollToLeftEnd]
 */
internal fun RecyclerView.isScrollToRightEnd(): Boolean {
    return !canScrollHorizontally(1)
}

/**
 * OnScrollListener -> [kotlinx.coroutines.flow.Flow]<[RecyclerViewScrollEvent]>
 */
@ExperimentalCoroutinesApi
fun RecyclerView.scrollEvents(): Flow<RecyclerViewScrollEvent> =
    channelFlow {
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // trySend never suspends, so a full or closed channel drops the event instead of
                // blocking the scroll callback.
                launch {
                    trySend(RecyclerViewScrollEvent(dx, dy))
                }
            }
        }
        addOnScrollListener(listener)
        // Suspends until the collector cancels, then unregisters so the view stops holding the
        // listener.
        awaitClose {
            removeOnScrollListener(listener)
        }
    }

/**
 * OnScrollListener (newState) -> [kotlinx.coroutines.flow.Flow]<[Int]> of scroll states
 */
@ExperimentalCoroutinesApi
fun RecyclerView.scrollStateChanges(): Flow<Int> =
    channelFlow {
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // trySend drops the state if the channel is full or closed.
                launch {
                    trySend(newState)
                }
            }
        }
        addOnScrollListener(listener)
        awaitClose {
            removeOnScrollListener(listener)
        }
    }
