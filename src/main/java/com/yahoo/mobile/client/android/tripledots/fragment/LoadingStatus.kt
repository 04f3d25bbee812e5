/*
 * Tracks the results of loading requests keyed by LoadingCondition. It fires onDataReady once the
 * number of distinct conditions reported equals waitingRequestCount. Callers set the count and the
 * callback, then call loaded as each request finishes, and the query methods read the stored lists
 * and error flags.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.fragment.LoadingCondition.Carousel
import com.yahoo.mobile.client.android.tripledots.fragment.LoadingCondition.ChannelList
import java.util.concurrent.atomic.AtomicInteger

class LoadingStatus {
    val waitingRequestCount = AtomicInteger(DEFAULT_WAITING_REQUEST_COUNT)
    var onDataReady: (() -> Unit)? = null

    private val loadedList = mutableMapOf<LoadingCondition, List<Any>>()
    private val hasErrorList = mutableMapOf<LoadingCondition, Boolean>()

    /**
     * Only the data lists are dropped; error flags from earlier loaded calls remain, so hasError
     * can still report them.
     */
    fun clear() {
        loadedList.clear()
    }

    fun hasError(): Boolean {
        return hasErrorList[Carousel] == true || hasErrorList[ChannelList] == true
    }

    fun isEmpty(): Boolean {
        val carouselSize = loadedList[Carousel]?.size ?: 0
        val channelListSize = loadedList[ChannelList]?.size ?: 0

        return (carouselSize == 0 && channelListSize == 0)
    }

    fun isLoaded(condition: LoadingCondition): Boolean {
        return loadedList[condition]?.isNotEmpty() == true
    }

    fun loaded(loadingCondition: LoadingCondition, data: List<Any>, hasError: Boolean = false) {
        loadedList[loadingCondition] = data
        hasErrorList[loadingCondition] = hasError
        // Map size counts distinct conditions, so reloading the same condition adds nothing. For
        // example, with a count of 2, Carousel alone gives size 1 and no callback, and adding
        // ChannelList reaches 2 and fires it. Any later loaded call at that size fires the
        // callback again.
        if (loadedList.size == waitingRequestCount.get()) {
            onDataReady?.invoke()
        }
    }

    fun isEmpty(condition: LoadingCondition? = null) = loadedList[condition].isNullOrEmpty()

    companion object {
        const val DEFAULT_WAITING_REQUEST_COUNT = 1
    }
}
