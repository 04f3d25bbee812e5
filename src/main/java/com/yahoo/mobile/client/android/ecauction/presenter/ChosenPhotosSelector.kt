/*
 * Picks the chosen photos out of a post type event's data model.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.event.PostTypeEvent
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel

/**
 * Selects chosen photos from event data.
 */
internal class ChosenPhotosSelector {
    /**
     * The result is the data model's chosenPhotos list itself, returned by this method without
     * filtering or copying.
     */
    suspend operator fun invoke(
        event: PostTypeEvent<PostDataModel>,
        sellerInfo: ECSellerInfo
    ): List<ECEditPhoto> = event.data.chosenPhotos
}
