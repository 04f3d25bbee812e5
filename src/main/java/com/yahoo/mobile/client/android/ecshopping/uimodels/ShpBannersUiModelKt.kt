/*
 * Turns a ShpCategoryL2Ad's banners into a carousel model whose items are Category links, each
 * keeping its zero-based index as position.
 */
@file:JvmName("ShpBannersUiModelKt")

package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryL2Ad
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCmsLinkType

fun ShpCategoryL2Ad.toBannersUiModel(): ShpBannersUiModel {
    return ShpBannersUiModel().apply {
        bannerUiModels = banners?.mapIndexed { index, banner ->
            ShpBannerPromotionItemUiModel().apply {
                img = banner.image
                linktype = ShpCmsLinkType.Category
                linktypeid = banner.link
                targetUrl = banner.link
                this.position = index
                model = ""
            }
        } ?: emptyList()
    }
}
