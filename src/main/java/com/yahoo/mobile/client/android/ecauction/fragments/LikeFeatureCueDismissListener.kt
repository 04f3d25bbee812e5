/*
 * When the like cue popup closes, sets the need-show-tutorial flag for its position to false, then
 * calls the fragment's showReplenishFeatureHintIfNeeded, continuing the cue chain.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.widget.PopupWindow
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils

internal class LikeFeatureCueDismissListener(
    private val likeTutorialPos: ECConstants.TutorialPrefPos,
    private val fragment: AucItemPageContainerFragmentV2
) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        PreferenceUtils.setNeedShowTutorialWithPos(likeTutorialPos, false)
        fragment.showReplenishFeatureHintIfNeeded()
    }
}
