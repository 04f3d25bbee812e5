/*
 * Shows a feature hint over the product detail tab view on the first layout of the watched view,
 * then stops listening. The hint is passed to removeOnClicked before build, and then to
 * removeOnLifecycleEvent, removeOnAnchorViewClicked and removeOnAnchorViewNotVisible before show.
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import android.view.View
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * OnLayoutChangeListener that shows a feature hint at the product detail tab once, after the next layout.
 */
class ProductDetailTabLayoutListener(
    private val fragment: Fragment,
    private val tabView: View
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        view.removeOnLayoutChangeListener(this)

        // requireActivity throws if the fragment is no longer attached to an activity when the
        // layout arrives.
        val activity = fragment.requireActivity()
        with(ReminderManager) {
            FeatureHint.Builder(activity, activity.window, tabView).applyDefaultStyle()
                .text(string(R.string.sto_feature_hint_product_detail_tab))
                .run { removeOnClicked() }
                .build()
                .run { removeOnLifecycleEvent(fragment) }
                .run { removeOnAnchorViewClicked(tabView) }
                .run { removeOnAnchorViewNotVisible(tabView) }
                .show()
        }
    }
}
