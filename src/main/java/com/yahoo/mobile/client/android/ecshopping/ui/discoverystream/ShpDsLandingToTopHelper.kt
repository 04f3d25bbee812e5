package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.throttleLast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * A helper class for managing RecyclerView scrolling to top
 *
 */
class ShpDsLandingToTopHelper {

    private var job: Job? = null

    /**
     * With replay = 1 a collector started after an item-count change still receives the latest
     * count, and DROP_OLDEST keeps tryEmit from failing when no one is collecting.
     */
    private val eventFlow = MutableSharedFlow<Int>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // A user drag cancels any pending scroll so the list is not pulled to the top
            // mid-gesture.
            if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                cancelScheduling()
            }
        }
    }

    /**
     * lifecycleOwner.lifecycle will cover lifecycle state from onCreate to onDestroy,
     * the observer should clean up, such as removing the listener.
     *
     * @param lifecycleOwner
     * @param recyclerView the main event emitter
     * */
    fun attach(lifecycleOwner: LifecycleOwner, recyclerView: RecyclerView) {
        // Removing first keeps a repeated attach from registering the same listener twice.
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)

        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                recyclerView.removeOnScrollListener(scrollListener)
            }
        })
    }

    /**
     * Cancel the scroll timer
     */
    fun cancelScheduling() {
        job?.cancel()
        job = null
    }

    /**
     * Used to schedule the scroll, triggered by item count changed events
     *
     * @param performScrollToTop what needs to be performed when the item count changes after the scroll is scheduled.
     * */
    fun scheduleScrollToTop(scope: CoroutineScope, performScrollToTop: () -> Unit) {
        // Only one scheduled scroll runs at a time; a new schedule replaces the old job.
        cancelScheduling()
        job = scope.launch {
            // Because of the replay, a count emitted before scheduling can trigger one scroll
            // after the throttle window.
            eventFlow
                .throttleLast(CHECK_TIME_DURATION)
                .catch { ex ->
                    ex.printStackTrace()
                }
                .collectLatest {
                    // Runs once per throttle window of CHECK_TIME_DURATION milliseconds, not once
                    // per emitted count.
                    performScrollToTop()
                }
        }

    }

    fun notifyItemCountChanged(itemCount: Int) {
        // tryEmit never suspends here, as overflow drops the oldest value.
        eventFlow.tryEmit(itemCount)
    }

    companion object {
        private const val CHECK_TIME_DURATION = 500L
    }
}
