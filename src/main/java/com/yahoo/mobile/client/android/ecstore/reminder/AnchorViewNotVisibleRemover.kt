/*
 * Removes the feature hint as soon as the anchor view reports any visibility other than VISIBLE,
 * that is INVISIBLE or GONE.
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import android.view.View
import com.yahoo.mobile.client.android.libs.mango.FeatureHint

/**
 * Feature hint anchor view not visible remover listener
 */
internal class AnchorViewNotVisibleRemover(private val featureHint: FeatureHint) : (Int) -> Unit {
    override fun invoke(visibility: Int) {
        if (visibility != View.VISIBLE) {
            featureHint.remove()
        }
    }
}
