package com.yahoo.mobile.client.android.ecstore.reminder

import com.yahoo.mobile.client.android.libs.mango.FeatureHint

/**
 * Feature hint anchor view clicked remover listener
 */
internal class AnchorViewClickedRemover(private val featureHint: FeatureHint) : () -> Unit {
    /**
     * Any tap on the anchor view dismisses the hint.
     */
    override fun invoke() {
        featureHint.remove()
    }
}
