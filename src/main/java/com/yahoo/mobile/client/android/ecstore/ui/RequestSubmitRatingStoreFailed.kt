/*
 * Handles a failed store rating submission by printing the stack trace, emitting nothing to the
 * collector.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import com.yahoo.mobile.client.android.ecstore.models.MyReview

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun requestSubmitRatingStoreFailed(collector: FlowCollector<MyReview?>, e: Throwable) {
            e.printStackTrace()
        }
