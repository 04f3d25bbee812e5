/*
 * Starts the Q&A lookup and the product-detail fetch concurrently in the caller's scope, and pairs
 * their results once both complete.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestions
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first

/**
 * Load Q&A and product detail concurrently in the given scope.
 */
internal suspend fun AucItemPagePresenter.loadQnaAndProductDetail(
    scope: CoroutineScope,
): Pair<ECListingQAQuestions, ECProductDetail> {
    // Takes only the flow's first emitted value.
    val deferredQna = scope.async {
        store.quizAndAnswersFlow.first()
    }

    val deferredProductDetail = scope.async {
        fetchProductDetail(this@loadQnaAndProductDetail)
    }

    // Both asyncs start before either await, so the two loads overlap.
    return deferredQna.await() to deferredProductDetail.await()
}
