/*
 * Shows the replenishment feature hint on the product footer after the owner's lifecycle reaches
 * STARTED and 320 ms pass.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import kotlinx.coroutines.delay

internal class ReplenishFeatureHintCollector(
    private val owner: LifecycleOwner,
    private val fragment: AucItemPageContainerFragmentV2
) {
    suspend fun collect() {
        // Suspends until the lifecycle is at least STARTED
        owner.lifecycle.withStarted {
        }

        delay(320L)

        // The shared recorder object is passed as the hint's callback.
        fragment.binding.layoutProductItemFooter.showReplenishmentFeatureHint(
            ReplenishFeatureHintDisplayedRecorder
        )
    }
}
