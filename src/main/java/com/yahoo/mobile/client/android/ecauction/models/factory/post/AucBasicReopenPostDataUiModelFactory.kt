package com.yahoo.mobile.client.android.ecauction.models.factory.post

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem

/**
 * Factory for creating a [AucPostDataModel] for a Reopen Basic Posting.
 */
class AucBasicReopenPostDataUiModelFactory(
    listingItem: AucListingItem,
    outputFilePathGenerator: MediaOutputFilePathGenerator
) : AucBasicEditPostDataUiModelFactory(listingItem, outputFilePathGenerator) {
    /**
     * Only the post type differs from edit, so reopen keeps edit's no-bid behaviour.
     */
    override val postType: Int
        get() = 4
}
