package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryL2Ad

fun ShpCategoryL2Ad.toPromotionsUiModel(): ShpCategoryL2PromotionsUiModel {
    return if (promotions.isNullOrEmpty()) {
        ShpCategoryL2PromotionsUiModel(emptyList())
    } else {
        val promotions = promotions!!.map {
            ShpCategoryL2PromotionItemUiModel(
                title = it.title,
                description = it.description,
                link = it.link,
                image = it.image
            )
        }
        // Items failing isValid are dropped, so a non-empty promotions list can still produce an
        // empty model.
        ShpCategoryL2PromotionsUiModel(promotions.filter {
            it.isValid()
        })
    }
}
