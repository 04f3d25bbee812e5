/*
 * Turns merchant list callbacks into navigation from a weakly held host ECFragment through a
 * SearchPerformHandler built from its activity at construction. Null arguments and a cleared or
 * invalid host make each callback a no-op. Normal searches go directly to the handler's
 * handleNormalSearch, with no store-scoped routing and no top-fragment intercept check.
 */
package com.yahoo.mobile.client.android.ecshopping.search

import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.util.ECTestUtils
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.monocle.fragment.MNCMerchantListFragment
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

import java.lang.ref.WeakReference

/**
 * Handles the search actions of [MNCMerchantListFragment] by navigating from the given [ECFragment].
 */
class SearchMerchantListPerformListener(fragment: ECFragment) : MNCMerchantListFragment.IMNCSearchPerformListener {

    private val fragmentRef = WeakReference(fragment)
    private val performHandler = SearchPerformHandler(fragment.requireActivity())

    override fun notifySearchConditionChanged(data: MNCSearchConditionData?) {
        data ?: return
        val fragment = fragmentRef.get() ?: return

        if (!fragment.isValid()) {
            return
        }

        // Only the condition is stored here; the activity title is not updated.
        fragment.searchConditionData = data
    }

    override fun showMerchantPage(seller: MNCSeller?) {
        seller ?: return
        val fragment = fragmentRef.get() ?: return

        if (!fragment.isValid()) {
            return
        }

        performHandler.handleSeller(seller)
    }

    override fun showSearchPage(data: MNCSearchConditionData?) {
        data ?: return
        val fragment = fragmentRef.get() ?: return

        if (!fragment.isValid()) {
            return
        }

        // Same order as the search fragment: a test keyword's destination first, then a
        // product-id-like keyword, and otherwise a normal search.
        ECTestUtils.searchForTest(data.keyword)?.let { destinationFragment ->
            performHandler.pushFragment(destinationFragment)
        } ?: if (ItemPageUtils.couldBeProductId(data.keyword)) {
            performHandler.handleProductIdSearch(data)
        } else {
            performHandler.handleNormalSearch(data)
        }
    }
}
