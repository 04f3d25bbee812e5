/*
 * Opens the page for a product id: the flash sale page when the product appears in a fetched flash
 * sale activity, otherwise the normal item page.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.util.ShpFlashSaleUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.libs.ecmix.base.R

internal suspend fun ECShoppingActivity.pushFlashSaleFragment(
    propertyProductId: String,
    isDeepLinkMode: Boolean
) {
    // check flash sale activity and product
    runCatching {
        // Any exception from this request is swallowed by runCatching, and a failed request or
        // null activities means nothing is pushed.
        ShpShoppingClient.instance.getFlashSaleActivities(
            limit = 4
        )
    }.getOrNull()?.activities?.let { activities ->
        val products = mutableListOf<ShpFlashSaleActivities.Product>().apply {
            activities.forEach { activity ->
                addAll(activity.products.orEmpty())
            }
        }
        // find returns the first match, so a product listed in several activities takes the
        // earliest one.
        products.find {
            it.propertyProductId == propertyProductId
        }.let { product ->
            if (product == null) {
                // unavailable in any flash sale, switch to normal item page
                ShpItemPageUtils.getNormalItemPageByProductId(
                    productId = propertyProductId
                )
            } else {
                ShpFlashSaleUtils.getFlashSaleFragment(
                    productId = propertyProductId,
                    searchProductId = product.searchProductId,
                    flashSaleActivityProduct = product
                )
            }
        }?.let { fragment ->
            if (isDeepLinkMode) {
                // Deep links push with no enter or pop-exit animation; a null fragment from either
                // utility skips the push.
                navigationController.pushChildFragment(
                    childFragment = fragment,
                    enterAnimId = R.anim.ecsuper_no_anim,
                    popExitAnimId = R.anim.ecsuper_no_anim
                )
            } else {
                navigationController.pushChildFragment(
                    childFragment = fragment
                )
            }
        }
    }
}
