/*
 * Clears a feature hint's type from MNCFeatureHintManager when the hint is tapped; removal
 * callbacks are ignored.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintManager
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintType

internal class ProductCompareDdFeatureHintListener(private val type: MNCFeatureHintType) : FeatureHint.FeatureHintClickListener {
    /**
     * Removes by the type given at construction, not by anything read from the clicked hint.
     */
    override fun onFeatureHintClick(featureHint: FeatureHint) {
        MNCFeatureHintManager.remove(type)
    }

    override fun onFeatureHintRemoved(featureHint: FeatureHint) {
        // no-op
    }
}
