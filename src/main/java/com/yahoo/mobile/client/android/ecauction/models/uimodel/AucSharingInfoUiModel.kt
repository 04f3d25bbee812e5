/*
 * Builds a listing's share payload: its id, and text that joins the title to the item link.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem

data class AucSharingInfoUiModel(
    val productId: String,
    val content: String
) {
    companion object {
        fun from(listingItem: AucListingItem): AucSharingInfoUiModel {
            val productId = listingItem.id
            // For title "Lamp" and id "42", content is "Lamp", a space, then the link ending in
            // "/42".
            val content = listingItem.title + " https://auction.example/item/" + productId
            return AucSharingInfoUiModel(
                productId = productId,
                content = content
            )
        }
    }
}
