/*
 * Maps a store's seller flags to a single rank that carries an optional label and icon; the labels
 * are resolved once, when the enum initializes.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import androidx.annotation.DrawableRes

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.UtherStore
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

enum class AucSellerRank(val text: String? = null, @DrawableRes val drawableResId: Int = -1) {
    SuperHotSeller(
        text = string(R.string.auc_product_item_store_seller_tag_super_hot_seller),
        drawableResId = R.drawable.auc_vt_ic_store_star
    ),
    HotSeller(
        text = string(R.string.auc_product_item_store_seller_tag_hot_seller),
    ),
    FeaturedSeller(
        text = string(R.string.auc_product_item_store_seller_tag_featured_seller),
    ),
    None,
    ;

    companion object {
        /**
         * Checks run from the highest rank down, so a store flagged both hot and super hot becomes
         * SuperHotSeller; a store with no flags gets None, with null text and drawableResId -1.
         */
        fun from(store: UtherStore) = when {
            store.isSuperHotSeller -> SuperHotSeller
            store.isHotSeller -> HotSeller
            store.isFeaturedSeller -> FeaturedSeller
            else -> None
        }
    }
}
