/*
 * Holds the product, image and video data that an image slider screen needs, all read once from
 * the launching Intent by the nested Factory. The Factory reads each extra and falls back to empty
 * lists, empty strings, 0 or false when one is missing. It then works out the source page type
 * from the product id and space id and builds the view model. By default the view model's tracker
 * is built from that same source page type and those identifiers. Every property is a read-only
 * val, so nothing changes after creation.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.imageslider.viewmodel

import android.content.Intent
import androidx.core.content.IntentCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpImageSliderImageSpec
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpVideoGateway
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ShpImageSliderActivity
import com.yahoo.mobile.client.android.ecshopping.ui.imageslider.tracking.ShpImageSliderTracker
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils

/**
 * The default tracker is built from sourcePageType, productId, productTitle, supplierId, storeId
 * and spaceId, so callers that pass their own tracker are responsible for keeping it consistent
 * with these values.
 */
class ShpImageSliderViewModel(
    val sourcePageType: ShpImageSliderActivity.SourcePageType,
    val imageSpecList: List<ShpImageSliderImageSpec>,
    val videoList: List<ShpVideoGateway>,
    val startSpecIndex: Int,
    val startIndex: Int,
    val productTitle: String,
    val productId: String,
    val productPrice: String,
    val productDetailHtmlRawData: String,
    val isAddToWishListEnabled: Boolean,
    val supplierId: String,
    val storeId: String,
    val spaceId: Long,
    val tracker: ShpImageSliderTracker = ShpImageSliderTracker(sourcePageType, productId, productTitle, supplierId, storeId, spaceId)
) : ViewModel() {

    /**
     * The factory keeps only the Intent and reads it when create runs; it ignores modelClass and
     * always builds a ShpImageSliderViewModel cast to T.
     */
    class Factory(private val intent: Intent) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // orEmpty turns a missing list extra into an empty list, so the view model never holds
            // a null list.
            val imageSpecList = IntentCompat.getParcelableArrayListExtra(intent, "image_spec_list", ShpImageSliderImageSpec::class.java).orEmpty()
            val videoList = IntentCompat.getParcelableArrayListExtra(intent, "video_list", ShpVideoGateway::class.java).orEmpty()
            // A missing index extra defaults to 0, which points at the first entry.
            val startSpecIndex = intent.getIntExtra("start_spec_index", 0)
            val startIndex = intent.getIntExtra("start_index", 0)
            // A missing string extra becomes an empty string, so every String property is
            // non-null.
            val productTitle = intent.getStringExtra("product_title").orEmpty()
            val productId = intent.getStringExtra("product_id").orEmpty()
            val productPrice = intent.getStringExtra("product_price").orEmpty()
            val productDetailHtmlRawData = intent.getStringExtra("product_detail_html_plain_text").orEmpty()
            val isAddToWishListEnabled = intent.getBooleanExtra("is_add_to_wish_list_enabled", false)
            val supplierId = intent.getStringExtra("supplier_id").orEmpty()
            val storeId = intent.getStringExtra("store_id").orEmpty()

            // Defaults to 0 when absent; the value both picks the combo page below and is passed
            // to the tracker.
            val spaceId = intent.getLongExtra("yi13n_space_id", 0)

            // Branch order matters: a store product id yields STORE_ITEM_PAGE even when spaceId
            // equals the combo-pack slideshow space id, and SHOPPING_ITEM_PAGE is used only when
            // neither check matches.
            val sourcePageType = when {
                ShpItemPageUtils.isStoreProductId(productId) -> ShpImageSliderActivity.SourcePageType.STORE_ITEM_PAGE
                spaceId == YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_COMBOPACK.spaceId -> ShpImageSliderActivity.SourcePageType.COMBO_PAGE
                else -> ShpImageSliderActivity.SourcePageType.SHOPPING_ITEM_PAGE
            }

            return ShpImageSliderViewModel(
                sourcePageType = sourcePageType,
                imageSpecList = imageSpecList,
                videoList = videoList,
                startSpecIndex = startSpecIndex,
                startIndex = startIndex,
                productTitle = productTitle,
                productId = productId,
                productPrice = productPrice,
                productDetailHtmlRawData = productDetailHtmlRawData,
                isAddToWishListEnabled = isAddToWishListEnabled,
                supplierId = supplierId,
                storeId = storeId,
                spaceId = spaceId
            ) as T
        }
    }
}
