/*
 * Collects a store rating upload result and forwards each emitted review, null included, to the
 * activity's onUploadStoreRatingCompleted callback.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import com.yahoo.mobile.client.android.ecstore.models.MyReview

import kotlinx.coroutines.flow.FlowCollector

internal class StoRatingActivityRequestSubmitRatingStore2(private val activity: StoRatingActivity) : FlowCollector<MyReview?> {
            override suspend fun emit(value: MyReview?) { activity.onUploadStoreRatingCompleted.invoke(value) }
        }
