/*
 * Routes search-view actions to a SearchPerformHandler built from the given activity.
 * showCustomPage picks a branch from the runtime type of the action payload. showSearchPage
 * chooses between a test fragment, a product-id search and a normal search. Both entry points are
 * final, so subclasses change behaviour only by overriding the open handle methods. Each handle
 * method clears focus on the search view, if it is still reachable, before delegating to the
 * handler method of the same name.
 */
package com.yahoo.mobile.client.android.ecshopping.search

import android.app.Activity

import com.yahoo.mobile.client.android.ecshopping.ui.ECSearchView
import com.yahoo.mobile.client.android.ecshopping.util.ECTestUtils
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShortCutCompat
import com.yahoo.mobile.client.android.libs.ecmix.search.SearchPropertyConditionData
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.MNCSmartSearchAssistPromotion
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

import java.lang.ref.WeakReference

open class SearchViewPerformListener(activity: Activity,
                              searchView: ECSearchView? = null ): MNCSearchView.IMNCSearchPerformListener {
    /**
     * Held weakly, so the listener does not keep the view reachable. get() can return null once
     * the view is gone, and each caller then skips clearFocus and still delegates.
     */
    private val searchViewRef : WeakReference<ECSearchView?>  = WeakReference(searchView)
    private val performHandler = SearchPerformHandler(activity)

    protected open fun handleCouponApplyItem(conditionData: CouponApplyItemConditionData) {
        (searchViewRef.get())?.clearFocus()
        performHandler.handleCouponApplyItem(conditionData)
    }

    protected open fun handleNormalSearch(conditionData: MNCSearchConditionData)  {
        (searchViewRef.get())?.clearFocus()
        performHandler.handleNormalSearch(conditionData)
    }

    protected open fun handleProductIdSearch(conditionData: MNCSearchConditionData)  {
        (searchViewRef.get())?.clearFocus()
        performHandler.handleProductIdSearch(conditionData)
    }

    protected open fun handleSearchInFlagship(conditionData: MNCSearchConditionData)  {
        (searchViewRef.get())?.clearFocus()
        performHandler.handleSearchInFlagship(conditionData)
    }

    protected open fun handleSearchInStore(conditionData: MNCSearchConditionData) {
        (searchViewRef.get())?.clearFocus()
        performHandler.handleSearchInStore(conditionData)
    }

    protected open fun handleSeller(seller: MNCSeller)  {
        (searchViewRef.get())?.clearFocus()
        performHandler.handleSeller(seller)
    }

    protected open fun handleStoreSearch(conditionData: SearchStoreCondition) {
        (searchViewRef.get())?.clearFocus()
        performHandler.handleStoreSearch(conditionData)
    }

    final override fun showCustomPage(actionData: Any)  {
        // The first matching type wins. A payload of any type not listed falls through and does
        // nothing.
        when (actionData) {
            is MNCSeller -> {
                handleSeller(actionData)
            }
            is CouponApplyItemConditionData -> {
                handleCouponApplyItem(actionData)
            }
            is SearchStoreCondition -> {
                handleStoreSearch(actionData)
            }
            is MNCSmartSearchAssistPromotion -> {
                val link = actionData.link

                // A null or empty link ends the call with no navigation and without clearing
                // focus.
                if (link.isNullOrEmpty()) return

                performHandler.handleDeepLink(link)
            }
            is SearchPropertyConditionData -> {
                performHandler.handleDeepLink(actionData.searchKeywordUrl)
            }
            is MNCPromotion -> {
                val url = actionData.url

                if (url.isNullOrEmpty()) return

                performHandler.handleDeepLink(url)
            }
        }
    }

    final override fun showSearchPage(condition: MNCSearchConditionData) {
        // Test keywords may open a test fragment directly
        val testFragment = ECTestUtils.searchForTest(condition.keyword)
        // The test-fragment check runs before the product-id check, so a keyword matched by both
        // opens the test fragment.
        if (testFragment != null) {
            performHandler.pushFragment(testFragment)
        } else if( ItemPageUtils.couldBeProductId(condition.keyword)) {
            handleProductIdSearch(condition)
        } else {
            handleNormalSearch(condition)
        }

        // Reported after every branch, including the test-fragment one.
        ShortCutCompat.reportShortcutUsed("search")
    }
}
