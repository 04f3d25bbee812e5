/*
 * Turns search-view actions into navigation through a ShpSearchPerformHandler created from the
 * activity. Keyword submissions arrive at showSearchPage, while other actions reach showCustomPage
 * and are dispatched by their runtime type. Both entry points are final, so subclasses change
 * behaviour only by overriding the protected handlers. Each handler clears the search view's focus
 * and then calls the handler method of the same name. Because the view is held weakly, focus
 * clearing stops once the view is gone.
 */
package com.yahoo.mobile.client.android.ecshopping.search

import android.app.Activity
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchView
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpShortcutCompat
import com.yahoo.mobile.client.android.ecshopping.util.ShpTestUtils
import com.yahoo.mobile.client.android.libs.ecmix.search.SearchPropertyConditionData
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.MNCSmartSearchAssistPromotion
import com.yahoo.mobile.client.android.monocle.uimodel.MNCPromotionsConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView
import java.lang.ref.WeakReference

open class ShpSearchViewPerformListener(
    activity: Activity,
    searchView: ShpSearchView? = null
) : MNCSearchView.IMNCSearchPerformListener {

    /**
     * Holds the view weakly so the listener does not keep it alive; when the view was never given
     * or has been collected, get() returns null and the clearFocus calls are skipped.
     */
    private val searchViewRef = WeakReference(searchView)

    private val performHandler: ShpSearchPerformHandler = ShpSearchPerformHandler(activity)

    protected open fun handleCouponApplyItem(conditionData: ShpCouponApplyItemConditionData) {
        searchViewRef.get()?.clearFocus()
        performHandler.handleCouponApplyItem(conditionData)
    }

    protected open fun handleNormalSearch(conditionData: MNCSearchConditionData) {
        searchViewRef.get()?.clearFocus()
        performHandler.handleNormalSearch(conditionData)
    }

    protected open fun handleProductIdSearch(conditionData: MNCSearchConditionData) {
        searchViewRef.get()?.clearFocus()
        performHandler.handleProductIdSearch(conditionData)
    }

    protected open fun handlePromotionSearch(conditionData: MNCPromotionsConditionData) {
        searchViewRef.get()?.clearFocus()
        performHandler.handlePromotionSearch(conditionData)
    }

    protected open fun handleSearchInFlagship(conditionData: MNCSearchConditionData) {
        searchViewRef.get()?.clearFocus()
        performHandler.handleSearchInFlagship(conditionData)
    }

    protected open fun handleSearchInStore(conditionData: MNCSearchConditionData) {
        searchViewRef.get()?.clearFocus()
        performHandler.handleSearchInStore(conditionData)
    }

    protected open fun handleSeller(seller: MNCSeller) {
        searchViewRef.get()?.clearFocus()
        performHandler.handleSeller(seller)
    }

    protected open fun handleStoreSearch(conditionData: ShpSearchStoreCondition) {
        searchViewRef.get()?.clearFocus()
        performHandler.handleStoreSearch(conditionData)
    }

    /**
     * The first matching type wins, and an object of any other type is ignored. Only the seller,
     * coupon and store cases go through the overridable handlers; the remaining cases call
     * performHandler directly, without clearing focus.
     */
    final override fun showCustomPage(actionData: Any) {
        when (actionData) {
            is MNCSeller -> {
                handleSeller(actionData)
            }

            is ShpCouponApplyItemConditionData -> {
                handleCouponApplyItem(actionData)
            }

            is ShpSearchStoreCondition -> {
                handleStoreSearch(actionData)
            }

            is MNCSmartSearchAssistPromotion -> {
                // A null or empty link ends the call without any navigation.
                val link = actionData.link ?: return
                if (link.isEmpty()) return
                performHandler.handleDeepLink(link)
            }

            is SearchPropertyConditionData -> {
                performHandler.handleDeepLink(actionData.searchKeywordUrl)
            }

            is MNCPromotion -> {
                // Unlike the case above, a url made only of whitespace is also dropped.
                val url = actionData.url?.takeIf { it.isNotBlank() } ?: return
                performHandler.handleDeepLink(url)
            }

            is MNCPromotionsConditionData -> {
                performHandler.handlePromotionSearch(actionData)
            }
        }
    }

    final override fun showSearchPage(condition: MNCSearchConditionData) {
        // A non-null target from the test helper is pushed as a fragment, and neither keyword
        // search runs.
        ShpTestUtils.searchForTest(condition.keyword)
            ?.let { target ->
                performHandler.pushFragment(target)
            }
            ?: run {
                // Otherwise, a keyword that could be a product id takes the product-id route, and
                // any other keyword runs a normal search.
                if (ShpItemPageUtils.couldBeProductId(condition.keyword)) {
                    handleProductIdSearch(condition)
                } else {
                    handleNormalSearch(condition)
                }
            }

        // This runs after either branch, so every call records use of the search shortcut.
        ShpShortcutCompat.reportShortcutUsed("search")
    }
}
