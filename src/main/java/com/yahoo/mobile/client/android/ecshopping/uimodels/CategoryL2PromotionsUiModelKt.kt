/*
 * Builds a CategoryL2PromotionsUiModel from an ad's promotions, mapping each to an item model and
 * keeping only those whose isValid passes.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryL2Ad

fun CategoryL2Ad.toPromotionsUiModel() =
    promotions?.takeUnless { it.isEmpty() }
        ?.map {
            CategoryL2PromotionItemUiModel(
                title = it.title,
                description = it.description,
                link = it.link,
                image = it.image
            )
        }
        ?.filter {
            it.isValid()
        }
        ?.let {
            // Reached even when every item fails isValid, giving an empty list just as null or
            // empty promotions do through the elvis default.
            CategoryL2PromotionsUiModel(
                promotions = it
            )
        }
        ?: CategoryL2PromotionsUiModel(emptyList())
