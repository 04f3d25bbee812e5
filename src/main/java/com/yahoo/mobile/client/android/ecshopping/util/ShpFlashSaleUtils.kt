/*
 * Holds flash-sale constants and two helpers. One helper builds the themed dialog shown when a
 * flash-sale purchase fails. The other picks which item page opens for a flash-sale product. It
 * tests the product id against the store format and then the combo-pack format, and falls back to
 * the shopping page. Each branch attaches the same search id and flash-sale product to its
 * argument.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageShoppingArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageStoreArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageType
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ShpItemPageFragment
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

object ShpFlashSaleUtils {
    const val MAX_FLASH_SALE_API_RETRY_TIMES = 1
    /**
     * 30.times(1000) evaluates to 30000, which is the 30s in the note expressed in milliseconds.
     */
    const val FLASH_PRODUCT_INTERVAL: Int = 30.times(1000) // 30s
    const val BUY_FAILED_DIALOG_TAG = "flashSaleBuyFailedDialog"

    /**
     * Returns the builder unbuilt, so callers can still change it or attach handlers before
     * showing it. Colours come from the theme attributes of the given context.
     */
    fun createBuyFailedDialog(context: Context): Dialogue.Builder {
        // The primary text colour is resolved once and reused for the title, the subtitle and the
        // negative button.
        val textColor = context.getStyledAttrs().getColorRes(R.attr.shpTextPrimary)
        return Dialogue.Builder(0)
            .setDrawableRes(R.drawable.shp_backdrop_dialog_flash_sale_buy_failed)
            .setCardBackgroundColorRes(context.getStyledAttrs().getColorRes(R.attr.shpBackgroundLevel4))
            .setTitle(context.getString(R.string.shp_flash_sale_buy_failed_dialog_title))
            .setTitleTextColorRes(textColor)
            .setSubtitle(context.getString(R.string.shp_flash_sale_buy_failed_dialog_subtitle))
            .setSubtitleTextColorRes(textColor)
            .setPositiveButtonText(context.getString(R.string.shp_flash_sale_buy_failed_dialog_positive_text))
            .setPositiveButtonTextColorRes(context.getStyledAttrs().getColorRes(R.attr.shpLinkActive))
            .setNegativeButtonText(context.getString(R.string.shp_flash_sale_buy_failed_dialog_negative_text))
            .setNegativeButtonTextColorRes(textColor)
    }

    /**
     * Both searchProductId and flashSaleActivityProduct may be null. They are copied unchanged
     * onto whichever argument is built.
     */
    fun getFlashSaleFragment(
        productId: String,
        searchProductId: String?,
        flashSaleActivityProduct: ShpFlashSaleActivities.Product?
    ): ShpFragment {
        return when {
            // Store ids are tested first, so an id that matches both the store and the combo-pack
            // format opens the store page.
            ShpItemPageUtils.isStoreProductId(productId) -> {
                ShpItemPageFragment.newInstance(
                    ShpItemPageType.StoreFlashSale,
                    ShpItemPageStoreArgument(productId).apply {
                        this.searchProductId = searchProductId
                        this.flashSaleProduct = flashSaleActivityProduct
                    }
                )
            }

            ShpItemPageUtils.isComboPackProductId(productId) -> {
                ShpItemPageFragment.newInstance(
                    ShpItemPageType.ComboPackFlashSale,
                    ShpItemPageComboPackArgument(productId.substring(1)).apply {
                        this.searchProductId = searchProductId
                        this.flashSaleProduct = flashSaleActivityProduct
                    }
                )
            }

            else -> {
                // Any id that matches neither format is treated as a regular shopping product.
                ShpItemPageFragment.newInstance(
                    ShpItemPageType.ShoppingFlashSale,
                    ShpItemPageShoppingArgument(productId).apply {
                        this.searchProductId = searchProductId
                        this.flashSaleProduct = flashSaleActivityProduct
                    }
                )
            }
        }
    }
}
