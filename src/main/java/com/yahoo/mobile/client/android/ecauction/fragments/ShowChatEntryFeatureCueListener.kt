/*
 * Records the order chat entry tutorial as no longer needed once the user responds to its feature
 * cue.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.mango.FeatureCue

class ShowChatEntryFeatureCueListener : FeatureCue.FeatureCueClickListener {
    /**
     * Cancel, button and content clicks all store the same false value for the chat entry
     * position, so any of the three responses has the same effect.
     */
    override fun onFeatureCueCancelClick() {
        PreferenceUtils.setNeedShowTutorialWithPos(
            ECConstants.TutorialPrefPos.FEATURE_CUE_ORDER_CHAT_ENTRY,
            false
        )
    }

    override fun onFeatureCueButtonClick() {
        PreferenceUtils.setNeedShowTutorialWithPos(
            ECConstants.TutorialPrefPos.FEATURE_CUE_ORDER_CHAT_ENTRY,
            false
        )
    }

    override fun onFeatureCueContentClick() {
        PreferenceUtils.setNeedShowTutorialWithPos(
            ECConstants.TutorialPrefPos.FEATURE_CUE_ORDER_CHAT_ENTRY,
            false
        )
    }
}
