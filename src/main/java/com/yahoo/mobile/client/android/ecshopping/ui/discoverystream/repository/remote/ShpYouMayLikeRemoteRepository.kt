/*
 * Fetches stream and recommendation products from the shopping prism service, passing the
 * account's full cookies and fields taken from ShpDealsApiParams. getMegaStreamItems checks the
 * offset and count ranges before calling and lets network exceptions propagate. getYouMayLikeItems
 * chooses between a module-based and a category-based request, and turns any Exception into
 * ShpYouMightLikeProducts.NOT_FOUND. The constructor's event name is used only to log errors on
 * the module-based path.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpDealsApiParams
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStream
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpYouMightLikeProducts
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker

class ShpYouMayLikeRemoteRepository(private val errorEventName: String) {

    suspend fun getMegaStreamItems(
        params: ShpDealsApiParams
    ): ShpMegaStream? {
        // Rejects an offset outside 0..200 or a count outside 1..200 with IllegalArgumentException
        // before any request is made, so a count of 0 fails here instead of being sent.
        require(params.offset in 0..200) {
            "the given offset \"${params.offset}\" is out of valid range"
        }
        require(params.count in 1..200) {
            "the given count \"${params.count}\" is out of valid range"
        }
        return ShpShoppingApiClient.getInstance().prismService.getMegaStream(
            ShpAccountManager.getInstance().fullCookies,
            "shopping",
            params.bucketId,
            "default",
            params.offset,
            params.count,
            1,
            null,
            params.moduleId,
            null,
            null,
            null,
            null,
            null)
    }

    suspend fun getYouMayLikeItems(
        params: ShpDealsApiParams
    ): ShpYouMightLikeProducts? {
        // Uses the module-based request when there are no category IDs or the level is not
        // positive. For example, categoryLevel 2 with a non-empty list takes the category branch,
        // which sends null for moduleId.
        return if (params.categoryIds.isNullOrEmpty() || params.categoryLevel <= 0) {
            try {
                ShpShoppingApiClient.getInstance().prismService.getYouMayLike(
                        ShpAccountManager.getInstance().fullCookies,
                        params.bucketId,
                        params.offset,     // offset
                        params.count,      // count
                        params.moduleId,      // moduleId
                        null,
                        null)
            } catch (throwable: Exception) {
                // Failures in the module branch are logged under errorEventName, while the
                // category branch below returns NOT_FOUND without logging.
                ShpSplunkTracker.logThrowableError(errorEventName, throwable)
                ShpYouMightLikeProducts.NOT_FOUND
            }
        } else try {
            ShpShoppingApiClient.getInstance().prismService.getYouMayLike(
                    ShpAccountManager.getInstance().fullCookies,
                    params.bucketId,
                    params.offset,             // offset
                    params.count,              // count
                    null,
                    params.categoryLevel,      // categoryLevel
                    params.categoryIds)   // categoryIds
        } catch (throwable: Exception) {
            ShpYouMightLikeProducts.NOT_FOUND
        }
    }

}
