/*
 * Collects a saved draft product review and stores it, or null, under the draft_product_review key
 * in the activity's result intent.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import com.yahoo.mobile.client.android.ecstore.models.DraftProductReview

import kotlinx.coroutines.flow.FlowCollector

internal class StoRatingActivitySaveDraftProductReview1(private val activity: StoRatingActivity) : FlowCollector<DraftProductReview?> {
            override suspend fun emit(value: DraftProductReview?) { activity.resultData.putExtra("draft_product_review", value) }
        }
