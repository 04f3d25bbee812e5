/*
 * When the chat cue popup closes, sets the need-show-tutorial flag for the given position to
 * false, then calls the fragment's showLikeFeatureCueIfNeeded, chaining the next cue.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.widget.PopupWindow
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils

internal class ChatFeatureCueDismissListener(
    private val tutorialPos: ECConstants.TutorialPrefPos,
    private val fragment: AucItemPageContainerFragmentV2
) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        PreferenceUtils.setNeedShowTutorialWithPos(tutorialPos, false)
        fragment.showLikeFeatureCueIfNeeded()
    }
}
