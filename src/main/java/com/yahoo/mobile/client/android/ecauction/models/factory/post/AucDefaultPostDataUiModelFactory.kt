/*
 * Turns an integer post action code into the matching factory's result: 1 is a new posting, 2 is
 * editing, 3 is copying and 4 is reopening. Only code 1 uses listingType. Codes 2 to 4 require
 * listingItem.
 */
package com.yahoo.mobile.client.android.ecauction.models.factory.post

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel

class AucDefaultPostDataUiModelFactory(
    private val postActionType: Int,
    private val listingType: AucListingType,
    private val listingItem: AucListingItem?
) : AucPostDataUiModelFactory {
    override fun create(): AucPostDataUiModel {
        return when (postActionType) {
            // new posting
            1 -> {
                AucNewPostingPostDataUiModelFactory(
                    listingType = listingType
                ).create()
            }

            // editing
            2 -> {
                // Null is checked per branch, which lets the compiler treat listingItem as
                // non-null inside it.
                if (listingItem != null) {
                    AucEditingPostDataUiModelFactory(
                        listingItem = listingItem
                    ).create()
                } else {
                    throw IllegalArgumentException("listingItem should not be null when editing")
                }
            }

            // copying
            3 -> {
                if (listingItem != null) {
                    // Only the listing is passed, so the copy factory uses its default path
                    // generator and the system UTC clock.
                    AucCopyPostDataUiModelFactory(
                        listingItem = listingItem
                    ).create()
                } else {
                    throw IllegalArgumentException("listingItem should not be null when copying")
                }
            }

            // reopening
            4 -> {
                if (listingItem != null) {
                    AucReopenPostDataUiModelFactory(
                        listingItem = listingItem
                    ).create()
                } else {
                    throw IllegalArgumentException("listingItem should not be null when reopening")
                }
            }

            else -> {
                // error throws IllegalStateException for any other code, such as 0 or 5. A missing
                // listingItem throws IllegalArgumentException instead.
                error("invalid postActionType: $postActionType")
            }
        }
    }
}
