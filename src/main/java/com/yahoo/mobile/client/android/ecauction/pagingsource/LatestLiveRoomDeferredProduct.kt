/*
 * Looks up the search product for one live listing, choosing the shopping or auction property from
 * the listing's property, and returns null instead of failing.
 */
package com.yahoo.mobile.client.android.ecauction.pagingsource

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.uimodel.LiveListingPropertyUiModel
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

internal suspend fun latestLiveRoomDeferredProduct(
    listing: ECLiveListing,
    source: AucBoothMainPagePagingSource
): MNCProduct? {
    // Any exception, such as a null listing id hitting the non-null assertion or first() finding
    // no result, becomes null, so one bad listing does not fail the batch.
    return try {
        val listingProperty = LiveListingPropertyUiModel.of(listing.property)
        val apiResponse = ApiClient.getSearchProductsByIds(
            listOf(listing.appListingId!!),
            source.spaceId,
            if (listingProperty == LiveListingPropertyUiModel.Shopping) {
                ECSuperProperty.Shopping
            } else {
                ECSuperProperty.Auction
            }
        )
        apiResponse.first()
    } catch (e: Exception) {
        null
    }
}
