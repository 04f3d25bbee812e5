/*
 * Listens to the brand feature hint. A click on the hint removes it. When the hint is removed, the
 * fragment's mutex is unlocked and the brand hint is stored in preferences as shown.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.mango.FeatureHint

class BrandFeatureHintListener(
    private val fragment: ShpItemPageFragment
) : FeatureHint.FeatureHintClickListener {
    override fun onFeatureHintClick(featureHint: FeatureHint) {
        featureHint.remove()
    }

    override fun onFeatureHintRemoved(featureHint: FeatureHint) {
        fragment.mutex.unlock()
        ShpPreferenceUtils.setBrandHintShown(true)
    }
}
