package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.mango.FeatureHint

/**
 * A tap removes the anchor tab hint; once removed, the hint is recorded as shown.
 */
internal class AnchorTabFeatureHintListener : FeatureHint.FeatureHintClickListener {
    override fun onFeatureHintClick(featureHint: FeatureHint) {
        featureHint.remove()
    }

    override fun onFeatureHintRemoved(featureHint: FeatureHint) {
        PreferenceUtils.setAnchorTabHintShown(true)
    }
}
