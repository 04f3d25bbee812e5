/*
 * Collects the result of a product rating upload and hands each emitted review, which may be null,
 * to the activity's completion handler.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import com.yahoo.mobile.client.android.ecstore.models.MyReview

import kotlinx.coroutines.flow.FlowCollector

internal class StoRatingActivityRequestSubmitRatingProduct2(private val activity: StoRatingActivity) : FlowCollector<MyReview?> {
            override suspend fun emit(value: MyReview?) { activity.handleUploadReviewCompleted(value) }
        }
