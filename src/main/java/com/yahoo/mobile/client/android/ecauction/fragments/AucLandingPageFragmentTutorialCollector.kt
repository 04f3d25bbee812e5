/*
 * For each emitted position, first records that the tutorial at the given preference slot no
 * longer needs showing, then has the fragment show the block-listings tutorial at that position.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import kotlinx.coroutines.flow.FlowCollector

internal class AucLandingPageFragmentTutorialCollector(
        private val tutorialPos: ECConstants.TutorialPrefPos,
        private val fragment: AucLandingPageFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        PreferenceUtils.setNeedShowTutorialWithPos(tutorialPos, false)
        fragment.showBlockListingsTutorial(value)
    }
}
