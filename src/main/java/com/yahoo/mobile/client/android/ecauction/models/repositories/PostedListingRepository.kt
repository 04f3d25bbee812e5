/*
 * Forwards a seller's listing actions straight to ApiClient: paging through posted items,
 * shelving, unshelving and deleting one by id, and a submit permission check. It holds no state,
 * and each method makes one request and returns its result unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucPostedItemFilterType
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListings
import com.yahoo.mobile.client.android.ecauction.models.AucShelveListingResult
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.PermissionRule

class PostedListingRepository {
    /**
     * offset and limit go to the server as given; a null sortBy leaves ordering to the server.
     */
    suspend fun getPostedListings(
        filterType: AucPostedItemFilterType,
        offset: Int,
        limit: Int,
        sortBy: String? = null
    ): AucSellerListings {
        return ApiClient.findSellingItems(filterType, offset, limit, sortBy)
    }

    /**
     * "On shelf" maps to shelveItem, and offShelfListing below maps to unshelveItem.
     */
    suspend fun onShelfListing(id: String): AucShelveListingResult {
        return ApiClient.shelveItem(id)
    }

    suspend fun offShelfListing(id: String): AucShelveListingResult {
        return ApiClient.unshelveItem(id)
    }

    suspend fun deleteListing(id: String): AucShelveListingResult {
        return ApiClient.deleteSellingItem(id)
    }

    /**
     * This is the same request as PermissionRepository.performSubmitPermissionCheck, with no check
     * of stored status.
     */
    suspend fun performSubmitPermissionCheck(): Set<PermissionError> {
        return ApiClient.checkPermission(PermissionRule.IS_ALLOWED_TO_SUBMIT, true)
    }
}
