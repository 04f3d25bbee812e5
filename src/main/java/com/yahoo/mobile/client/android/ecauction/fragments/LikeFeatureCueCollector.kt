/*
 * Shows the like feature cue on the fragment's product footer once the owner's lifecycle is
 * STARTED and a 320 ms pause has passed. Its LikeFeatureCueDismissListener passes control on to
 * the replenish hint step.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.libs.ecmix.ui.featurecue.EdgeToEdgeInfoProviderFactory
import kotlinx.coroutines.delay

internal class LikeFeatureCueCollector(
    private val owner: LifecycleOwner,
    private val fragment: AucItemPageContainerFragmentV2,
    private val likeTutorialPos: ECConstants.TutorialPrefPos
) {
    suspend fun collect() {
        // Suspends until the lifecycle is at least STARTED
        owner.lifecycle.withStarted {
        }

        // Same 320 ms wait as the chat cue, applied after STARTED.
        delay(320L)

        val factory = EdgeToEdgeInfoProviderFactory()
        // The provider comes from the host activity, so requireActivity throws if the fragment is
        // detached here.
        factory.create(fragment.requireActivity())
            .also { edgeToEdgeInfoProvider ->
                fragment.binding.layoutProductItemFooter.showLikeFeatureCue(
                    edgeToEdgeInfoProvider,
                    LikeFeatureCueDismissListener(
                        likeTutorialPos,
                        fragment
                    )
                )
            }
    }
}
