/*
 * Holds flash-sale constants and two factories: one prepares the buy-failed dialog, and the other
 * picks the item page fragment for a flash-sale product. The fragment factory classifies the
 * product id with ItemPageUtils and wraps it in the matching argument type, together with the
 * search id and the flash-sale product. It then hands that argument to
 * ItemPageFragment.newInstance along with the matching flash-sale ViewModel class. Nothing here
 * keeps state, and both methods build fresh objects on each call.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageShoppingArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageStoreArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ItemPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageComboPackFlashSaleViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageShoppingFlashSaleViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageStoreFlashSaleViewModel
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

import kotlin.jvm.JvmStatic

object FlashSaleUtils {
    const val MAX_FLASH_SALE_API_RETRY_TIMES = 1
    const val FLASH_PRODUCT_INTERVAL = 30000
    const val BUY_FAILED_DIALOG_TAG = "flashSaleBuyFailedDialog"

    @JvmStatic
    fun createBuyFailedDialog(context: Context): Dialogue.Builder {
        return Dialogue.Builder(0)
                .setDrawableRes(R.drawable.shp_backdrop_dialog_flash_sale_buy_failed)
                .setCardBackgroundColorRes(context.getStyledAttrs().getColorRes(R.attr.shpBackgroundLevel4))
                .setTitle(context.getString(R.string.shp_flash_sale_buy_failed_dialog_title))
                .setTitleTextColorRes(context.getStyledAttrs().getColorRes(R.attr.shpTextPrimary))
                .setSubtitle(context.getString(R.string.shp_flash_sale_buy_failed_dialog_subtitle))
                .setSubtitleTextColorRes(context.getStyledAttrs().getColorRes(R.attr.shpTextPrimary))
                .setPositiveButtonText(context.getString(R.string.shp_flash_sale_buy_failed_dialog_positive_text))
                .setPositiveButtonTextColorRes(context.getStyledAttrs().getColorRes(R.attr.shpLinkActive))
                .setNegativeButtonText(context.getString(R.string.shp_flash_sale_buy_failed_dialog_negative_text))
                .setNegativeButtonTextColorRes(context.getStyledAttrs().getColorRes(R.attr.shpTextPrimary))
    }

    @JvmStatic
    fun getFlashSaleFragment(productId: String, searchProductId: String?, flashSaleProduct: ECFlashSaleActivities.Product?): ECFragment {
        // The checks run in order: an id accepted by isStoreProductId never reaches the combo-pack
        // test, and an id that matches neither falls through to the shopping page.
        return when {
            ItemPageUtils.isStoreProductId(productId) -> {
                // searchProductId and flashSaleProduct may be null and are copied as given into
                // each argument type.
                val itemPageStoreArgument = ItemPageStoreArgument(productId).also {
                    it.searchProductId = searchProductId
                    it.flashSaleProduct = flashSaleProduct
                }
                ItemPageFragment.newInstance(
                    ItemPageStoreFlashSaleViewModel::class.java, itemPageStoreArgument
                )
            }
            ItemPageUtils.isComboPackProductId(productId) -> {
                // drop the one-character prefix
                val uuid = productId.substring(1)
                val itemPageComboPackArgument = ItemPageComboPackArgument(uuid).also {
                    it.searchProductId = searchProductId
                    it.flashSaleProduct = flashSaleProduct
                }
                // Each branch pairs its argument class with the flash-sale ViewModel of the same
                // kind, which keeps the store, combo-pack and shopping pages distinct.
                ItemPageFragment.newInstance(
                    ItemPageComboPackFlashSaleViewModel::class.java,
                    itemPageComboPackArgument
                )
            }
            else -> {
                val itemPageShoppingArgument = ItemPageShoppingArgument(productId).also {
                    it.searchProductId = searchProductId
                    it.flashSaleProduct = flashSaleProduct
                }
                ItemPageFragment.newInstance(
                    ItemPageShoppingFlashSaleViewModel::class.java,
                    itemPageShoppingArgument
                )
            }

        }
    }
}
