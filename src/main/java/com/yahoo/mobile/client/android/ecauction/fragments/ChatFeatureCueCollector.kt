/*
 * Shows the chat feature cue on the fragment's product footer after the owner's lifecycle has
 * reached STARTED and a short pause has passed. The cue gets a ChatFeatureCueDismissListener, so
 * closing it hands control on to the like-cue step.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.libs.ecmix.ui.featurecue.EdgeToEdgeInfoProviderFactory
import kotlinx.coroutines.delay

internal class ChatFeatureCueCollector(
    private val owner: LifecycleOwner,
    private val fragment: AucItemPageContainerFragmentV2,
    private val tutorialPos: ECConstants.TutorialPrefPos
) {
    suspend fun collect() {
        // Suspends until the lifecycle is at least STARTED
        owner.lifecycle.withStarted {
        }

        // Waits a further 320 ms after STARTED before touching the footer view.
        delay(320L)

        val factory = EdgeToEdgeInfoProviderFactory()
        // A new edge-to-edge info provider is built from the host activity each time;
        // requireActivity throws if detached.
        factory.create(fragment.requireActivity())
            .also { edgeToEdgeInfoProvider ->
                fragment.binding.layoutProductItemFooter
                    .showChatFeatureCue(
                        edgeToEdgeInfoProvider,
                        ChatFeatureCueDismissListener(
                            tutorialPos,
                            fragment
                        )
                    )
            }
    }
}
