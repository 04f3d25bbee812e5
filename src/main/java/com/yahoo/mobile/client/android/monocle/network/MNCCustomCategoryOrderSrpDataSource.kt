/*
 * Loads search results and a custom category order at the same time, then reorders the result's
 * categories by that order before handing them to the listener. Both fetches run off the main
 * thread inside the lifecycle owner's scope, and the listener is called on the main thread. A
 * failure in either fetch ends the job, and a completion handler turns it into an onFailure call.
 * The callback-based category order loader is wrapped as a suspend function so that it can be
 * awaited next to the search call.
 */
package com.yahoo.mobile.client.android.monocle.network

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class MNCCustomCategoryOrderSrpDataSource(
    private val property: MNCAppProperty,
    private val customCategoryOrderLoader: MNCCustomCategoryOrderLoader,
    private val lifecycleOwner: LifecycleOwner
) : MNCSrpDataSource() {

    override fun load(
        conditionData: MNCSearchConditionData,
        listener: IMNCSrpDataLoadedListener
    ): MNCCancellableRequest {
        // The block starts, and resumes after suspension points, only while the lifecycle is at
        // least STARTED.
        val job = lifecycleOwner.lifecycleScope.launchWhenStarted {
            withContext(Dispatchers.IO) {
                // Search results and the custom category order are fetched in parallel
                val deferredSearchResult = async {
                    MonocleApiClient.getSearchResultWithFeatureProducts(property, conditionData)
                }
                val deferredSortedCategoryIds = async { loadSortedCategoryIds(conditionData) }
                val searchResult = deferredSearchResult.await()
                val sortedCategoryIds = deferredSortedCategoryIds.await()
                // Ids missing from the order list give indexOf -1, so they sort first, and the
                // stable sort keeps their original order. Example: ids ["b","a"] and categories a,
                // b, c give c, b, a.
                val sortedCategories = searchResult.categories.run {
                    sortedBy { category ->
                        sortedCategoryIds.indexOf(category.id)
                    }
                }
                withContext(Dispatchers.Main) {
                    listener.onSuccess(
                        searchResult.copy(
                            categories = sortedCategories
                        )
                    )
                }
            }
        }
        // Cancellation is not reported to the listener. Other errors are reported from a second
        // coroutine, which waits for the STARTED state again.
        job.invokeOnCompletion { error ->
            if (error == null || error is CancellationException) return@invokeOnCompletion
            lifecycleOwner.lifecycleScope.launchWhenStarted {
                withContext(Dispatchers.Main) {
                    when (error) {
                        is ResponseFailureException -> {
                            listener.onFailure(error.statusCode, error.message)
                        }
                        else -> {
                            // Errors without a status code, such as IO failures, are reported with
                            // code 0.
                            listener.onFailure(0, error.message)
                        }
                    }
                }
            }
        }

        return MNCCoroutineCancellableRequest(job)
    }

    /**
     * Suspends until the loader calls back. A loader failure resumes with a
     * ResponseFailureException, so its status code reaches onFailure.
     */
    private suspend fun loadSortedCategoryIds(conditionData: MNCSearchConditionData): List<String> =
        suspendCoroutine { continuation ->
            customCategoryOrderLoader.loadCustomCategoryOrder(
                conditionData,
                object : IMNCCustomCategoryOrderLoadedListener {
                    override fun onSuccess(categoryIds: List<String>) {
                        continuation.resume(categoryIds)
                    }

                    override fun onFailure(statusCode: Int, description: String?) {
                        continuation.resumeWithException(ResponseFailureException(statusCode, description))
                    }
                }
            )
        }
}
