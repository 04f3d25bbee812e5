/*
 * Wraps the callback-based MonocleApiClient search-assist call as a suspending function. The
 * request's returned uuid links the two: cancelling the coroutine cancels that request. Parameters
 * fall back in order: the keyword falls back to the condition's searchable keyword, category
 * levels to the app property's value, and the space id to the default SearchListing entry.
 */
@file:JvmName("MNCSearchAssistSuggestionDataManagerKt")

package com.yahoo.mobile.client.android.monocle.manager

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.getDefaultSpaceIdMap
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionResult
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * A null keyword is allowed, since the condition's searchableKeyword stands in for it.
 */
internal suspend fun getSearchAssistWithCategory(
    keyword: String?,
    conditionData: MNCSearchConditionData,
    appProperty: MNCAppProperty
): MNCSuggestionResult = suspendCancellableCoroutine { continuation ->
    val uuid = MonocleApiClient.getSearchAssistWithCategory(
        keyword ?: conditionData.searchableKeyword,
        conditionData.category?.id,
        MonocleEnvironment.config.getRecommendedCategoryLevels()
            ?: MonocleEnvironment.appProperty.recommendedCategoryLevels,
        appProperty = appProperty,
        spaceId = conditionData.spaceId ?: appProperty.getDefaultSpaceIdMap()[MNCSpaceId.SearchListing].toString(),
        responseListener = object : ResponseListener<MNCSuggestionResult> {
            // Success hands the parsed result straight to the suspended caller.
            override fun onSuccess(result: MNCSuggestionResult) {
                continuation.resume(result)
            }

            // Every failure, whatever its status code or message, becomes the same
            // IllegalStateException, so callers cannot tell failures apart.
            override fun onFailure(statusCode: Int, msg: String?) {
                continuation.resumeWithException(IllegalStateException("result is null"))
            }
        }
    )

    // Cancel the pending request when the coroutine is cancelled
    continuation.invokeOnCancellation {
        MonocleApiClient.cancelRequest(uuid)
    }
}
