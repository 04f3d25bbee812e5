/*
 * Handles callbacks from the merchant list screen: searches, condition updates and merchant taps.
 * Each callback goes through ShpSearchPerformHandler once the host fragment is still reachable and
 * valid. Null arguments are dropped before any work is done.
 */
package com.yahoo.mobile.client.android.ecshopping.search

import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpTestUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.monocle.fragment.MNCMerchantListFragment
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import java.lang.ref.WeakReference

class ShpSearchMerchantListPerformListener(
        fragment: ShpFragment
) : MNCMerchantListFragment.IMNCSearchPerformListener {
    private val fragmentRef = WeakReference(fragment)
    /**
     * Built from requireActivity, so the fragment must be attached when the listener is created.
     */
    private val performHandler = ShpSearchPerformHandler(fragment.requireActivity())

    override fun showSearchPage(condition: MNCSearchConditionData?) {
        condition ?: return
        val fragment = fragmentRef.get() ?: return
        if (!fragment.isValid()) {
            return
        }
        // Same order as the main search listener: test hook, then product-id keyword, then normal
        // search. Here the normal search is delegated to the handler.
        val targetFragment = ShpTestUtils.searchForTest(condition.keyword)
        when {
            targetFragment != null -> performHandler.pushFragment(targetFragment)
            ShpItemPageUtils.couldBeProductId(condition.keyword) -> performHandler.handleProductIdSearch(condition)
            else -> performHandler.handleNormalSearch(condition)
        }
    }

    override fun notifySearchConditionChanged(condition: MNCSearchConditionData?) {
        condition ?: return
        val fragment = fragmentRef.get() ?: return
        if (!fragment.isValid()) {
            return
        }
        // Stores the condition only; the activity title is not refreshed here.
        fragment.searchConditionData = condition
    }

    override fun showMerchantPage(merchant: MNCSeller?) {
        merchant ?: return
        val fragment = fragmentRef.get() ?: return
        if (!fragment.isValid()) {
            return
        }
        // Merchant taps go through the same handler path used for merchant entries in search
        // results.
        performHandler.handleSeller(merchant)
    }
}
