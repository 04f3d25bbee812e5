/*
 * Sends item-page analytics for the freebies and add-ons features to both YI13NTracker and
 * FlurryTracker. Clicks and link displays go out as a YI13N event plus a Flurry event that share a
 * link name. Panel displays go out as a YI13N screen view plus a Flurry page_view_classic with the
 * same screen name. Product fields come from the view model that the constructor lambda returns,
 * fetched again on every call, so each log reflects the product loaded at that moment.
 */
package com.yahoo.mobile.client.android.ecstore.tracking

import com.yahoo.mobile.client.android.ecstore.viewmodel.StoProductDetailViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ui.addons.ECSuperCheckableAddon

class StoItemPageTracker(
        private val getViewModel: () -> StoProductDetailViewModel) {

    fun logClickOnFreebiesModule() {
        YI13NTracker.logEvent("tap", ECEventParams("item_info", "freebies", null, null, null, 0, 0, null))
        val flurryParams = ECFlurryParams().apply {
            linkName = "freebies"
        }
        FlurryTracker.logFlurryEvent("item_info_click", flurryParams)
    }

    fun logClickOnAddonsModule() {
        YI13NTracker.logEvent("tap", ECEventParams("item_info", "add-ons", null, null, null, 0, 0, null))
        val flurryParams = ECFlurryParams().apply {
            linkName = "addons"
        }
        FlurryTracker.logFlurryEvent("item_info_click", flurryParams)
    }

    fun logDisplayFreebiesPanel() {
        val screenName = YI13NTracker.SCREENNAME_ITEM_FREEBIES
        val screenParams = ECScreenParams(null, null, null)
        // Each getProductDetail() call invokes the lambda again. When productDetail is null, the
        // seller category, seller, item id and item name are all left null.
        val eventParams = ECSellerParams().apply {
            pageType = "itempage"
            pageSubType = "freebies"
            apt = "itempage"
            sellerCategory = getProductDetail()?.getStoreCategoryIdString()
            seller = getProductDetail()?.storeId
            itemId = getProductDetail()?.productId
            itemName = getProductDetail()?.productName
        }
        YI13NTracker.logScreen(screenName, screenParams, eventParams)

        val flurryParams = ECFlurryParams().setScreenName(screenName)
        FlurryTracker.logFlurryEvent("page_view_classic", flurryParams)
    }

    fun logDisplayAddonsModule() {
        YI13NTracker.logEvent("display_link", ECEventParams("item_info", "add-ons", null, null, null, 0, 0, null))
        val flurryParams = ECFlurryParams().apply {
            linkName = "addons"
        }
        FlurryTracker.logFlurryEvent("item_info_display", flurryParams)
    }

    fun logDisplayAddonsChooser() {
        val screenName = YI13NTracker.SCREENNAME_ITEM_ADDONS
        val screenParams = ECScreenParams(null, null, null)
        val eventParams = ECSellerParams().apply {
            pageType = "itempage"
            // Differs from the freebies panel only in the screen name and this sub type.
            pageSubType = "addons"
            apt = "itempage"
            sellerCategory = getProductDetail()?.getStoreCategoryIdString()
            seller = getProductDetail()?.storeId
            itemId = getProductDetail()?.productId
            itemName = getProductDetail()?.productName
        }
        YI13NTracker.logScreen(screenName, screenParams, eventParams)

        val flurryParams = ECFlurryParams().setScreenName(screenName)
        FlurryTracker.logFlurryEvent("page_view_classic", flurryParams)
    }

    /**
     * The state logged is whatever isChecked holds when this runs. A checked add-on is sent as
     * select to YI13N and as add to Flurry, and an unchecked one as unselect and remove.
     */
    fun logClickAddonToggleButton(addon: ECSuperCheckableAddon) {
        YI13NTracker.logEvent(
                "tap",
                ECEventParams(
                        "add-ons",
                        "add-on",
                        "item",
                        addon.data.id,
                        addon.data.title,
                        0,
                        0,
                        if (addon.isChecked) "select" else "unselect")
        )

        val flurryParams = ECFlurryParams().apply {
            targetId = addon.data.id
            targetName = addon.data.title
            targetType = if (addon.isChecked) "add" else "remove"
        }
        FlurryTracker.logFlurryEvent("itemaddons_select_click", flurryParams)
    }

    /**
     * Invokes the constructor's lambda. The function and the property share a name, and a call
     * written with parentheses inside the class resolves to this member function.
     */
    private fun getViewModel() = getViewModel.invoke()
    private fun getProductDetail() = getViewModel().productDetail
}
