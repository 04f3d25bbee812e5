/*
 * Sends searches from the flagship store's search view to a product list that is pushed as a child
 * fragment. Normal searches and flagship searches both go through handleSearchInFlagship. That
 * method builds the list from the condition data and the store taken from the host fragment.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchViewPerformListener
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchView
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

internal class FlagshipSearchViewListener(
    private val searchView: ShpSearchView,
    private val fragment: ECFlagshipStoreMainFragment,
    activity: FragmentActivity
) :
    ShpSearchViewPerformListener(activity, searchView) {
    override fun handleSearchInFlagship(conditionData: MNCSearchConditionData) {
        // Clearing focus first takes the search view out of editing before the new list is pushed.
        searchView.clearFocus()
        val productListFragment =
            ECFlagshipStoreProductListFragment.newInstance(
                conditionData,
                fragment.getFlagshipStore(),
                true
            )

        // If findNavigationController returns null, nothing is pushed and the search shows no
        // result.
        fragment.findNavigationController()?.pushChildFragment(
            productListFragment,
            0,
            0,
            tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG"
        )
    }

    override fun handleNormalSearch(conditionData: MNCSearchConditionData) {
        // normal searches stay within the flagship store
        handleSearchInFlagship(conditionData)
    }
}
