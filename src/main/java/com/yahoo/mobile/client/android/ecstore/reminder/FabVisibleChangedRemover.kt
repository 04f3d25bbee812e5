/*
 * Removes the feature hint when the fab behavior reports the button hidden. A report of visible
 * leaves the hint showing.
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import com.yahoo.mobile.client.android.libs.ecmix.ui.ToggleVisibleFabBehavior
import com.yahoo.mobile.client.android.libs.mango.FeatureHint

/**
 * Feature hint fab visible changed remover listener
 */
class FabVisibleChangedRemover(private val featureHint: FeatureHint) :
    ToggleVisibleFabBehavior.OnVisibleChangedListener {
    override fun onVisibleChanged(visible: Boolean) {
        if (!visible) {
            featureHint.remove()
        }
    }
}
