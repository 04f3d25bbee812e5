/*
 * Unwraps CoverImageData into a non-null CoverImage, falling back to CoverImage.NOT_FOUND when the
 * coverImage field is null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.CoverImage
import com.yahoo.mobile.client.android.ecshopping.models.sas.CoverImageData

internal object CoverImageOrNotFound : (CoverImageData) -> CoverImage {
    override fun invoke(it: CoverImageData) = it.coverImage ?: CoverImage.NOT_FOUND
}
