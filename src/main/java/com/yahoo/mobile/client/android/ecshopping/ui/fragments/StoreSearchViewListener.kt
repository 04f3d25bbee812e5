/*
 * Keeps searches from the store's search view inside that store: both in-store and normal searches
 * build a product list for the fragment's store and push it as a child fragment.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecshopping.search.SearchViewPerformListener
import com.yahoo.mobile.client.android.ecshopping.ui.ECSearchView
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Handles search in store and normal search.
 */
class StoreSearchViewListener(private val searchView: ECSearchView,
                              private val fragment: ESStoreMainPageFragment,
                              activity: FragmentActivity) : SearchViewPerformListener(activity, searchView) {

    override fun handleSearchInStore(conditionData: MNCSearchConditionData) {
        searchView.clearFocus()
        val productListFragment = ESStoreProductListFragment.newInstance(fragment.store,
                conditionData, true)
        // When the fragment has no navigation controller, this block is skipped, nothing is pushed
        // and the new list fragment is dropped.
        fragment.findNavigationController()?.run {
            pushChildFragment(productListFragment,
                    0, 0,
                    tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG")
        }
    }

    /**
     * A normal search reuses the in-store path, so its query stays limited to this store.
     */
    override fun handleNormalSearch(conditionData: MNCSearchConditionData) {
        handleSearchInStore(conditionData)
    }
}
