package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

/**
 * The answer of an image upload through the query client: the uploaded image, its sized copies,
 * or the errors when the upload failed.
 */
@Keep
data class ECImageUploadResult(
    val src: ECAuctionImage? = null,
    val image: List<ECAuctionImage>? = null,
    val error: List<ECError>? = null
)
