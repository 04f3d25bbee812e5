/*
 * Handles product and promotion taps from the promotions screen for a ShpFragment host. It uses
 * the same weak-reference validity check and ShpSearchPerformHandler navigation as the other
 * search listeners.
 */
package com.yahoo.mobile.client.android.ecshopping.search

import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.monocle.fragment.MNCPromotionsFragment
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import java.lang.ref.WeakReference

class ShpSearchPromotionsPerformListener(fragment: ShpFragment) : MNCPromotionsFragment.IMNCSearchPerformListener {
    private val fragmentRef = WeakReference(fragment)
    private val performHandler = ShpSearchPerformHandler(fragment.requireActivity())

    override fun showProductItemPage(product: MNCProduct) {
        val fragment = fragmentRef.get() ?: return
        if (!fragment.isValid()) {
            return
        }
        // A missing extra counts as type 0. NSM items open the NSM page, others the normal item
        // page. When no page is found, the item URL is opened as a deep link.
        val type = product.extra?.type ?: 0
        val targetFragment = if (ShpItemPageUtils.isNSM(type)) {
            ShpNsmFragment.newInstance(product.id)
        } else {
            ShpItemPageUtils.getNormalItemPageByProductId(product.id)
        }
        if (targetFragment != null) {
            performHandler.pushFragment(targetFragment)
        } else {
            performHandler.handleDeepLink(product.itemUrl)
        }
    }

    override fun showPromotionPage(promotion: MNCPromotion) {
        val fragment = fragmentRef.get() ?: return
        if (!fragment.isValid()) {
            return
        }
        // Promotions here only open their URL, and only when it is non-blank; there is no
        // activityType routing as in the main search listener.
        promotion.url?.takeIf { it.isNotBlank() }?.let { performHandler.handleDeepLink(it) }
    }
}
