/*
 * Turns scrolling of the list into impression records: after the owner first resumes, scroll
 * events are throttled, mapped to position ranges by ScrollEventMapper, deduplicated and passed to
 * ImpressionRecorder.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import com.yahoo.mobile.client.android.ecauction.adapters.AucPopularLivePagingDataAdapter
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.scrollEvents
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.throttleLast
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class PopularLiveScrollEventCollector(
    private val owner: LifecycleOwner,
    private val fragment: AucPopularLivesFragment,
    private val pagingDataAdapter: AucPopularLivePagingDataAdapter
) {
    suspend fun collect() {
        // Wait once until the owner is resumed, then keep collecting.
        owner.lifecycle.withResumed {}
        fragment.binding.rvPopularLive.scrollEvents()
            .throttleLast(100L)
            .map(ScrollEventMapper(fragment))
            .distinctUntilChanged()
            .collect(ImpressionRecorder(pagingDataAdapter))
    }
}
