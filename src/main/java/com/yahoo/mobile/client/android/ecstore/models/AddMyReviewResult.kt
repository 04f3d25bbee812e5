/*
 * Wraps the review from an add-review response, its field parsed through JsonObjectConverter.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecstore.gson.converter.JsonObjectConverter

data class AddMyReviewResult(
    @JsonAdapter(JsonObjectConverter::class) val review: MyReview?
)
