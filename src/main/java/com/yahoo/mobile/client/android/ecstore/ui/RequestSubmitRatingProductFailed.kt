/*
 * Handles a failed product rating submission by printing the throwable's stack trace; the
 * collector receives nothing.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import com.yahoo.mobile.client.android.ecstore.models.MyReview

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun requestSubmitRatingProductFailed(collector: FlowCollector<MyReview?>, e: Throwable) { e.printStackTrace() }
