/*
 * Handles taps on a feature hint by removing that hint. The removal notification is ignored, so
 * nothing else reacts to it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.libs.mango.FeatureHint

class AIMagazineFeatureHintClickListener : FeatureHint.FeatureHintClickListener {
    override fun onFeatureHintRemoved(featureHint: FeatureHint) = Unit

    override fun onFeatureHintClick(featureHint: FeatureHint) {
        featureHint.remove()
    }
}
