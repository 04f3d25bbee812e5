/*
 * Handles every feature cue interaction the same way. A button, cancel or content click each marks
 * this tutorial's preference position as no longer needing to be shown. Each then asks the view
 * model to push the next tutorial, if there is one.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.content.Context

import com.yahoo.mobile.client.android.ecauction.models.TutorialFeatureQueData
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.mango.FeatureCue

class TutorialCueClickListener(
    private val tutorial: TutorialFeatureQueData,
    private val viewModel: TripleDotsChannelViewModel,
    private val context: Context
) : FeatureCue.FeatureCueClickListener {
    override fun onFeatureCueButtonClick() {
        PreferenceUtils.setNeedShowTutorialWithPos(tutorial.tutorialPrefPos, false)
        viewModel.pushNextTutorialIfAny()
    }

    /**
     * Cancelling is treated the same as accepting, so the flag is still cleared.
     */
    override fun onFeatureCueCancelClick() {
        PreferenceUtils.setNeedShowTutorialWithPos(tutorial.tutorialPrefPos, false)
        viewModel.pushNextTutorialIfAny()
    }

    override fun onFeatureCueContentClick() {
        PreferenceUtils.setNeedShowTutorialWithPos(tutorial.tutorialPrefPos, false)
        viewModel.pushNextTutorialIfAny()
    }
}
