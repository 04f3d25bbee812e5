package com.yahoo.mobile.client.android.ecstore.reminder

import com.yahoo.mobile.client.android.libs.mango.FeatureHint

/**
 * Feature hint drawer open remover listener
 */
internal class DrawerOpenRemover(private val featureHint: FeatureHint) : () -> Unit {
    /**
     * Called when the drawer opens, so the hint does not show over the drawer.
     */
    override fun invoke() {
        featureHint.remove()
    }
}
