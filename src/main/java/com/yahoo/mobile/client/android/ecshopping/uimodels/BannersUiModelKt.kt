/*
 * Extension that turns a CategoryL2Ad's banners into a BannersUiModel, producing one
 * Category-linked banner item per entry.
 */
@file:JvmName("BannersUiModelKt")

package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.CMSBaseDataModel
import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryL2Ad

fun CategoryL2Ad.toBannersUiModel(): BannersUiModel {
    val model = BannersUiModel()
    // Each item's position is its index, and banner.link fills both linktypeid and targetUrl. A
    // null banners list becomes an empty list, so isValid returns false.
    model.bannerUiModels = banners?.mapIndexed { index, banner ->
        BannerPromotionItemUiModel().apply {
            img = banner.image
            linktype = CMSBaseDataModel.CmsLinkType.Category
            linktypeid = banner.link
            targetUrl = banner.link
            position = index
            // The `this.` qualifier is required: the local val `model` would otherwise shadow the
            // item's own property.
            this.model = ""
        }
    }.orEmpty()
    return model
}
