/*
 * Removes the feature hint when the hint itself is tapped.
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import com.yahoo.mobile.client.android.libs.mango.FeatureHint

/**
 * Feature hint clicked remover listener
 */
class FeatureHintClickRemover : FeatureHint.FeatureHintClickListener {
    override fun onFeatureHintClick(featureHint: FeatureHint) {
        featureHint.remove()
    }

    /**
     * Nothing is left to undo once the hint is gone.
     */
    override fun onFeatureHintRemoved(featureHint: FeatureHint) {
    }
}
