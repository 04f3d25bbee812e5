/*
 * Keeps every search from the store page's search view inside the store. It clears focus, applies
 * the store's default sort when display info exists, and pushes a product list fragment onto the
 * navigation controller. The activity passed in must be non-null, because the superclass call
 * asserts it with !!.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchViewPerformListener
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchView
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * a search listener for handling [ShpSearchView] action.
 */
class StoreSearchViewListener(
    activity: FragmentActivity?,
    private val searchView: ShpSearchView,
    private val fragment: ShpStoreMainPageFragment
) : ShpSearchViewPerformListener(
    activity!!, searchView
) {
    // a normal search also stays within the store
    override fun handleNormalSearch(conditionData: MNCSearchConditionData) {
        // Delegating here means both search kinds follow exactly the same path.
        handleSearchInStore(conditionData)
    }

    // searching in store
    override fun handleSearchInStore(conditionData: MNCSearchConditionData) {
        searchView.clearFocus()
        fragment.store?.storeDisplayInfo?.run {
            // This is skipped when store or storeDisplayInfo is null, and then conditionData keeps
            // the sort it arrived with.
            fragment.viewModel.defaultSortUseCase.applyDefaultSortForSearch(conditionData, this)
        }
        val productList =
            ShpStoreProductListFragment.newInstance(conditionData, fragment.store, true)
        // The safe call means that if no navigation controller is found, the product list is built
        // but never shown.
        fragment.findNavigationController()?.pushChildFragment(
            productList,
            0,
            0,
            tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG"
        )
    }
}
