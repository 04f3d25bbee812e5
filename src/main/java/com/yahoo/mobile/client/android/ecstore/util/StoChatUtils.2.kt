package com.yahoo.mobile.client.android.ecstore.util

import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.tripledots.model.TDSImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing

/**
 * Builds a single basic listing whose one image entry pairs the large main image with the small
 * one; all other image fields stay null.
 */
internal fun ECProduct.toMessageContent() = TDSMessageContentListing(
    productId = this.productId,
    title = this.productName,
    price = this.price,
    listingImages = listOf(
        TDSMessageContentListing.ListingImage(
            TDSImage(null, null, this.largeMainImage, null),
            TDSImage(null, null, this.smallMainImage, null)
        )
    ),
    type = TDSMessageContentListing.Type.BASIC.value
)
