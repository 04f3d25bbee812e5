package com.yahoo.mobile.client.android.ecstore.reminder

import com.yahoo.mobile.client.android.libs.mango.FeatureHint

/**
 * Feature hint anchor view scrolled remover listener
 */
internal class AnchorViewScrolledRemover(private val featureHint: FeatureHint) : () -> Unit {
    /**
     * Any scroll of the anchor view dismisses the hint.
     */
    override fun invoke() {
        featureHint.remove()
    }
}
