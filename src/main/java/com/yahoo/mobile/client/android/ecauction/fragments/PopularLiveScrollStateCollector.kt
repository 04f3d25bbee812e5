/*
 * Picks stream targets from scroll state: after the owner first resumes, state changes pass
 * ScrollStateFilter, become positions through ScrollStateMapper with nulls dropped, pass
 * ChangedPositionFilter, and go to ScrollTargetPositionEmitter.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.scrollStateChanges
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull

internal class PopularLiveScrollStateCollector(
    private val owner: LifecycleOwner,
    private val fragment: AucPopularLivesFragment
) {
    suspend fun collect() {
        // Wait once until the owner is resumed, then keep collecting.
        owner.lifecycle.withResumed {}
        fragment.binding.rvPopularLive.scrollStateChanges()
            .filter(ScrollStateFilter)
            .mapNotNull(ScrollStateMapper(fragment))
            .filter(ChangedPositionFilter)
            .distinctUntilChanged()
            .collect(ScrollTargetPositionEmitter(fragment))
    }
}
