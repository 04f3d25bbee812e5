package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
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
 * A helper class for managing RecyclerView scrolling to a landing position once the list content
 * has settled. The position is asked for when the scroll runs, so it reflects the latest items.
 */
class ShpDsLandingToPositionHelper {

    private var job: Job? = null

    private var listView: RecyclerView? = null

    /**
     * With replay = 1 a collector started after an item-count change still receives the latest
     * count, and DROP_OLDEST keeps tryEmit from failing when no one is collecting.
     */
    private val eventFlow = MutableSharedFlow<Int>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // A user drag cancels any pending scroll so the list is not moved mid-gesture.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                cancelScheduling()
            }
        }
    }

    /**
     * The list view is kept until the owner is destroyed, when the listener is removed and the
     * reference dropped.
     */
    fun attach(owner: LifecycleOwner, listView: RecyclerView) {
        // Removing first keeps a repeated attach from registering the same listener twice.
        listView.removeOnScrollListener(scrollListener)
        listView.addOnScrollListener(scrollListener)
        this.listView = listView

        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                listView.removeOnScrollListener(scrollListener)
                cancelScheduling()
                if (this@ShpDsLandingToPositionHelper.listView === listView) {
                    this@ShpDsLandingToPositionHelper.listView = null
                }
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
     * Schedules a scroll, triggered by item count changed events. [getPosition] is called when the
     * scroll runs; a negative position (such as RecyclerView.NO_POSITION) skips the scroll.
     */
    fun scheduleScrollTo(scope: CoroutineScope, getPosition: () -> Int) {
        // Only one scheduled scroll runs at a time; a new schedule replaces the old job.
        cancelScheduling()
        job = scope.launch {
            eventFlow
                .throttleLast(CHECK_TIME_DURATION)
                .catch { ex ->
                    ex.printStackTrace()
                }
                .collectLatest {
                    val position = getPosition()
                    val view = listView
                    if (position >= 0 && view != null) {
                        view.scrollToPosition(position)
                        // With offset 0 the item is placed flush with the top edge instead of
                        // only being made visible.
                        (view.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
                    }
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
