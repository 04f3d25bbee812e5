/*
 * Extensions that build a gift model from image dimensions and check that every variant has a
 * short title.
 */
@file:JvmName("ShpItemPageGiftKt")

package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpImages

fun List<ShpImageDimens>.convertToItemPageGift(): ShpItemPageGift {
    val gifts = mutableListOf<ShpItemPageVariant>()
    // Each image becomes its own available variant holding one image, and maxSelectableGift stays
    // null.
    this.forEach { image ->
        gifts.add(
            ShpItemPageVariant().also { variant ->
                variant.images = mutableListOf(
                    ShpImages.Image(mutableListOf(image))
                )
                variant.isAvailable = true
            }
        )
    }
    return ShpItemPageGift(gifts = gifts)
}

/**
 * Null and empty lists both return true, since the two sides compare equal.
 */
fun List<ShpItemPageVariant>?.isShortTitleInfoValid() =
    this?.size == this?.count { !it.shortTitle.isNullOrEmpty() }
