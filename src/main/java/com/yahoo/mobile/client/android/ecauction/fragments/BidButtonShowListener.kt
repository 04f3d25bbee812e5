/*
 * Animator listener that makes the bid button visible as soon as the animation starts, so it shows
 * while animating. When the animation ends, it asks the fragment to show the bid entry feature cue
 * with its string resource.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageButton
import com.yahoo.mobile.client.android.ecauction.core.R

class BidButtonShowListener(
    private val bidButton: ImageButton,
    private val fragment: AucLivePlayerForViewerFragment<*, *>,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        bidButton.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        fragment.showBidFeatureCue(0, fragment.getString(R.string.auc_live_bid_btn_entry_feature_cue_msg))
    }
}
