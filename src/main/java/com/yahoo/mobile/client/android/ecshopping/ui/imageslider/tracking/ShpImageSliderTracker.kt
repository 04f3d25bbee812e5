/*
 * Logs analytics for the product image slider: info and spec clicks, picture swipes, and a screen
 * view sent both to YI13NTracker and to Firebase. The constructor fixes the product and page
 * context for every call. defaultParams derives property and seller from sourcePageType once, on
 * first use, and is attached to the info-click, swipe and screen logs. spaceId picks the screen
 * name, and when it equals the MIP slideshow's spaceId the info-click and swipe events are
 * skipped.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.imageslider.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ShpImageSliderActivity
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.ShpCircularPagerImageItem
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.ShpCircularPagerItem
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpImageSliderTracker(
    private val sourcePageType: ShpImageSliderActivity.SourcePageType,
    private val productId: String,
    private val productTitle: String,
    private val supplierId: String,
    private val storeId: String,
    private val spaceId: Long
) {
    /**
     * Built lazily once and reused by logInfoClick, logPictureSwipe and logScreen;
     * logMultiSpecClick does not attach it.
     */
    private val defaultParams: ShpFlurryParams by lazy { createDefaultParams() }

    /**
     * The when is used as an expression over an enum, so a new SourcePageType needs a branch here
     * before it compiles; store pages set only property, the other two also set seller.
     */
    private fun createDefaultParams(): ShpFlurryParams {
        return when (sourcePageType) {
            ShpImageSliderActivity.SourcePageType.SHOPPING_ITEM_PAGE ->
                ShpFlurryParams()
                    .property("shopping")
                    .seller("shopping")
            ShpImageSliderActivity.SourcePageType.STORE_ITEM_PAGE ->
                ShpFlurryParams()
                    .property("store")
            ShpImageSliderActivity.SourcePageType.COMBO_PAGE ->
                ShpFlurryParams()
                    .property("shopping")
                    .seller("shopping_combo")
        }
    }

    fun logInfoClick() {
        // Returns early for the MIP slideshow space, so that screen never sends info-click events.
        if (spaceId == YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_MIP.spaceId) return

        YI13NTracker.logEvent(
            "itemslide_info_click",
            ShpFlurryParams()
                .linkName("details"),
            defaultParams
        )
    }

    /**
     * Runs for every spaceId and sends product id, title and the thumbnail's specTitle without
     * defaultParams.
     */
    fun logMultiSpecClick(thumbnail: ShpCircularPagerImageItem) {
        YI13NTracker.logEvent(
            "itemslide_multispec_click",
            ShpFlurryParams()
                .contentId(productId)
                .contentName(productTitle)
                .targetName(thumbnail.specTitle)
        )
    }

    fun logPictureSwipe(item: ShpCircularPagerItem, lastSpecIndex: Int) {
        if (spaceId == YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_MIP.spaceId) return

        // Compares the swiped item's specIndex with the caller's last one: moving from spec 0 to
        // an item of spec 2 gives change_spec, while staying within spec 0 gives na.
        val targetType = if (item.specIndex != lastSpecIndex) "change_spec" else "na"
        YI13NTracker.logEvent(
            "itemslide_picture_swipe",
            ShpFlurryParams()
                .targetType(targetType),
            defaultParams
        )
    }

    fun logScreen() {
        // Any spaceId other than the three slideshow ones returns here, before both the
        // YI13NTracker screen and the Firebase screen.
        val screenName = when (spaceId) {
            YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_MIP.spaceId -> YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_MIP
            YI13NTracker.SCREENNAME_ITEM_SLIDESHOW.spaceId -> YI13NTracker.SCREENNAME_ITEM_SLIDESHOW
            YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_COMBOPACK.spaceId -> YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_COMBOPACK
            else -> return
        }

        // The branches differ only in the product id: combopack prefixes it with c, so productId
        // 123 is sent as c123, while the other two screens send 123.
        when (screenName) {
            YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_MIP, YI13NTracker.SCREENNAME_ITEM_SLIDESHOW ->
                YI13NTracker.logScreen(
                    screenName,
                    YI13NTracker.mergePageParams(
                        ShpScreenParams(
                            productTitle,
                            productId
                        ),
                        defaultParams
                    )
                )
            YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_COMBOPACK ->
                YI13NTracker.logScreen(
                    screenName,
                    YI13NTracker.mergePageParams(
                        ShpScreenParams(
                            productTitle,
                            "c" + productId
                        ),
                        defaultParams
                    )
                )
        }

        // The Firebase bundle is chosen by sourcePageType, independently of which screenName
        // spaceId selected above.
        when (sourcePageType) {
            ShpImageSliderActivity.SourcePageType.SHOPPING_ITEM_PAGE -> {
                sendFirebaseScreen {
                    Bundle().shpScreenView(
                        screenName,
                        "itempage",
                        "item_slideshow",
                        "0",
                        supplierId,
                        property = "shopping",
                        affiliation = "shopping",
                    )
                }
            }
            // Store pages pass storeId as affiliation and no supplierId, whereas the shopping
            // branch passes supplierId with shopping affiliation.
            ShpImageSliderActivity.SourcePageType.STORE_ITEM_PAGE -> {
                sendFirebaseScreen {
                    Bundle().shpScreenView(
                        screenName,
                        "itempage",
                        "item_slideshow",
                        "store",
                        property = "store",
                        affiliation = storeId,
                    )
                }
            }
            // Combo pages keep the shopping property and affiliation but pass combo as the fourth
            // argument.
            ShpImageSliderActivity.SourcePageType.COMBO_PAGE -> {
                sendFirebaseScreen {
                    Bundle().shpScreenView(
                        screenName,
                        "itempage",
                        "item_slideshow",
                        "combo",
                        property = "shopping",
                        affiliation = "shopping",
                    )
                }
            }
        }
    }
}
