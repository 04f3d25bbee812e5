/*
 * Shows a tutorial step the first time scrolling stops with a PrismStream item as the first fully
 * visible position, provided the tutorial preference still asks for it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.scrollStateChanges
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.take

/**
 * Suspends the caller until the first qualifying idle scroll or an upstream error, and returns at
 * once when the preference check fails.
 */
internal suspend fun AucLandingPageFragment.bindTutorialScroll(recyclerViewContent: RecyclerView) {
    val tutorialPos = ECConstants.TutorialPrefPos.FEATURE_CUE_BLOCK_SLING_STONE_ITEM
    if (!PreferenceUtils.isNeedShowTutorialWithPos(tutorialPos)) {
        return
    }

    // Idle scroll states -> first completely visible position -> only PrismStream items
    PrismStreamFlow(
        FirstVisibleItemFlow(ScrollStateFlow(recyclerViewContent.scrollStateChanges()), recyclerViewContent),
        this
    )
        .take(1)
        .catch { onScrollStateError(it) }
        .collect {
            // Because of take(1), upstream is cancelled after this runs, so the step shows at most
            // once per call.
            TutorialEventManager.showTutorialStepWithPos(tutorialPos, this@bindTutorialScroll)
        }
}
