/*
 * Root of a reviews response that maps the capitalized JSON key Result onto result.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

data class ProductReviewsData constructor(
        @SerializedName("Result") @JvmField val result: ProductReviewsResult? = null
)
