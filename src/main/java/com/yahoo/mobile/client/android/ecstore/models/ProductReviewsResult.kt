/*
 * Parsed review results whose postProcess hook copies the sibling category summaries into the
 * reviews object.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.libs.ecmix.gson.PostProcessable

import kotlin.jvm.JvmField

data class ProductReviewsResult constructor(
        @JvmField val reviews: MyReviews? = null,
        @JvmField val categorySummaries: List<ECCategory>? = null
) : PostProcessable {
    override fun postProcess() {
        // If either reviews or categorySummaries is null, nothing is copied and reviews keeps
        // whatever summaries it already has.
        reviews?.let { myReviews ->
            categorySummaries?.let {
                myReviews.categorySummaries = it
            }
        }
    }
}
