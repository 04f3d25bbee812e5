package com.yahoo.mobile.client.android.ecauction.adapters

import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail

fun ECProductDetail.toQAModel() = AucListingQAAdapter.QAUIMode(
    this.firstImageCrop02Url,
    this.title,
    this.currentPrice)

/**
 * A missing crop image becomes an empty string, so both mappings always supply a non-null image
 * value.
 */
fun AucListingItem.toQAModel() = AucListingQAAdapter.QAUIMode(
    this.getFirstImageUrl(AucImage.Rule.CROP02) ?: "",
    this.title,
    this.price.selling.toDouble())
