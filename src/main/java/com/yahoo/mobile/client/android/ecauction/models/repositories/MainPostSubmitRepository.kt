/*
 * Sends a post form to the API. Each method converts the UI model into a request model with
 * PostDataModelConverter, using action code 1 to publish and 2 to edit. Only editing needs an
 * existing listing id.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.adapters.PostDataModelConverter
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.AucPostListingResult

class MainPostSubmitRepository {

    // 1: publish action
    suspend fun publishListing(source: AucPostDataUiModel): AucPostListingResult =
        ApiClient.publishListing(
            PostDataModelConverter(source, 1).postDataModel
        )

    // 2: edit action
    suspend fun modifyListing(source: AucPostDataUiModel): AucPostListingResult {
        // Copying id into a local lets the null check below smart-cast it to non-null.
        val id = source.id
        if (id == null) {
            // A form with no listing id fails here, before any request is sent.
            throw IllegalStateException("missing listing id")
        } else {
            // The !! turns a null edit response into a NullPointerException.
            return ApiClient.modifyListing(
                id,
                PostDataModelConverter(source, 2).postDataModel
            )!!
        }
    }
}
