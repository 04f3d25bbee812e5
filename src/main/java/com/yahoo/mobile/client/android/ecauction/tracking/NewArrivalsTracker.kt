/*
 * Counts how often each list position comes into view and reports the counts as a timed scroll
 * event bound to the owner's lifecycle. The init block registers an observer: onStart starts the
 * timed event, and onStop ends it with unique and total view counts, then resets state. Between
 * those calls, callers pass the visible range to updateImpression. It compares the range with
 * prevRange and counts only positions that newly appeared at either edge.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.util.SparseIntArray

import androidx.core.util.keyIterator
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewArrivalsTracker(lifecycleOwner: LifecycleOwner) {
    /**
     * Maps a list position to the number of times it entered view.
     */
    private val impressions = SparseIntArray()

    @Volatile
    private var prevRange: IntRange? = null

    init {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                owner.lifecycleScope.launch(Dispatchers.IO) {
                    logScrollStartEvent()
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                // Ending the event and clearing run in the same coroutine, so the counts are read
                // before they are reset. Swapping the two calls would report empty counts.
                owner.lifecycleScope.launch(Dispatchers.IO) {
                    logScrollEndEvent()
                    clearImpression()
                }
            }
        })
    }

    //region Tracking
    private fun logScrollStartEvent() {
        ECSuperFlurryTracker.logTimeEventStart(
            "sellersupdate_item_scroll",
            ECEventParams()
        )
    }

    private fun logScrollEndEvent() {
        ECSuperFlurryTracker.logTimeEventEnd(
            "sellersupdate_item_scroll",
            ECEventParams()
                .setNumViews(uniqueViewCount, totalViewCount)
        )
    }

    private fun clearImpression() {
        impressions.clear()
        // With prevRange null, the next updateImpression treats its range as initial and counts
        // all of it.
        prevRange = null
    }

    private fun logImpression(range: IntRange) {
        "logImpression() called with: range = $range"
        for (i in range) {
            impressions.put(i, impressions.get(i, 0) + 1)
        }
    }

    /**
     * Example: going from 3..7 to 5..9 counts 8 and 9, while 5..7 were already visible.
     * logHeadImpression does the same for the top edge, so 3..7 to 1..5 counts 1 and 2.
     */
    private fun logTailImpression(newRange: IntRange, prevRange: IntRange) {
        if (newRange.last > prevRange.last) {
            logImpression((prevRange.last + 1)..newRange.last)
        }
    }

    private fun logHeadImpression(newRange: IntRange, prevRange: IntRange) {
        if (newRange.first < prevRange.first) {
            logImpression(newRange.first until prevRange.first)
        }
    }

    private val uniqueViewCount: Int
        get() = impressions.size()

    /**
     * Sums all counts. Example: 0..4, then 2..6, then back to 0..4 gives unique 7 (positions 0..6)
     * and total 9, because 0 and 1 are counted twice.
     */
    private val totalViewCount: Int
        get() = impressions.keyIterator().asSequence().sumOf {
            impressions.get(it)
        }

    fun updateImpression(range: IntRange) {
        "received range = $range"
        // Takes a local snapshot of the volatile field, so the edge comparisons below use the old
        // range after this.prevRange is overwritten.
        val prevRange = prevRange?.let { it.first..it.last }
            ?: run {
                // if prevRange is null, original range is the initial range.
                this.prevRange = range
                // log initial range
                logImpression(range)
                return
            }
        // second time has the same range with prevRange.
        if (range == prevRange) return

        // The new range is saved before counting, so the next call compares against it.
        this.prevRange = range
        logHeadImpression(range, prevRange)
        logTailImpression(range, prevRange)
    }
    //endregion

    companion object {
        private const val TAG = "NewArrivalsTracker"
    }
}
