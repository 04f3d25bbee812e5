/*
 * Two predicates over live listings. One reports whether a list has any mapped property other than
 * Auction. The other matches two listings by their non-empty app listing id.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.uimodel.LiveListingPropertyUiModel

internal fun List<ECLiveListing>?.isCrossPropertiesEvent(): Boolean {
    if (isNullOrEmpty()) return false

    val filterProperty = this
        .asSequence()
        .mapNotNull {
            // Listings whose property maps to no UI model are dropped here.
            LiveListingPropertyUiModel.of(it.property)
        }
        .filterNot {
            it == LiveListingPropertyUiModel.Auction
        }
        .distinct()
        .toList()

    return !filterProperty.isNullOrEmpty()
}

internal fun ECLiveListing?.isSameListing(listing: ECLiveListing?): Boolean {
    val anotherId = listing?.appListingId ?: return false
    // This is false when either id is null or this listing's id is empty.
    return anotherId == (this?.appListingId?.takeIf { it.isNotEmpty() } ?: return false)
}
