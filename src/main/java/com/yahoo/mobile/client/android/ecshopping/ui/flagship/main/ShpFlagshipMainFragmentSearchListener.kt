/*
 * Routes searches from the flagship main screen into a flagship product list, which is pushed as a
 * child of the current navigation controller instead of leaving the flagship.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchViewPerformListener
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchView
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ShpFlagshipProductListFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ShpFlagshipMainFragmentSearchListener(
    private val searchView: ShpSearchView,
    private val fragment: ShpFlagshipMainFragment,
    activity: FragmentActivity
) : ShpSearchViewPerformListener(activity, searchView) {

    override fun handleNormalSearch(conditionData: MNCSearchConditionData) {
        // Normal searches stay within the flagship.
        handleSearchInFlagship(conditionData)
    }

    override fun handleSearchInFlagship(conditionData: MNCSearchConditionData) {
        searchView.clearFocus()
        // The list is built from the search conditions and this fragment's flagship, with
        // isFromMainFragment set to true.
        val listFragment = ShpFlagshipProductListFragment.newInstance(
            conditionData,
            fragment.flagship,
            isFromMainFragment = true
        )
        // If the fragment has no navigation controller, nothing is pushed, though the search view
        // has already lost focus.
        fragment.findNavigationController()?.pushChildFragment(
            listFragment,
            0,
            0,
            tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG"
        )
    }
}
