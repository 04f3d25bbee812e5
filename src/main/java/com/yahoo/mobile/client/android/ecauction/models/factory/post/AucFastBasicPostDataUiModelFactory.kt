/*
 * Builds a BASIC draft post model from an existing AucListingItem. It carries over the item's
 * payment, delivery, location and use status, puts the draft in a fixed fast-post category and
 * starts it with an empty Product. The category id is a constructor parameter whose default comes
 * from FeatureControlUtils. The location string is mapped to a LocationType through
 * locationTypeByName below.
 */
package com.yahoo.mobile.client.android.ecauction.models.factory.post

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.ECCategory
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryPickerItem
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationType
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.toDeliveryPickerItem
import com.yahoo.mobile.client.android.ecauction.util.extension.toPaymentPickerItem

/**
 * fastPostCategoryId may be null and goes into ECCategory unchanged; its default is read again for
 * each instance built without it.
 */
class AucFastBasicPostDataUiModelFactory(
        private val listingItem: AucListingItem,
        private val fastPostCategoryId: String? = FeatureControlUtils.getFastPostCategoryId()
) : AucPostDataUiModelFactory {
    override fun create(): AucPostDataUiModel {
        return AucPostDataUiModel(
                type = AucListingType.BASIC,
                status = AucListingItemStatus.DRAFT,
                categoryPickerItem = ECCategoryPickerItem(
                        category = ECCategory(id = fastPostCategoryId)
                ),
                paymentPickerItem = listingItem.toPaymentPickerItem(),
                deliveryPickerItem = listingItem.toDeliveryPickerItem(1),
                // A null or unknown location falls back to LOC_ANOTHER.
                location = listingItem.location?.let { locationTypeByName(it) } ?: LocationType.LOC_ANOTHER,
                useStatus = listingItem.useStatus,
                product = AucPostDataModel.Product()
        )
    }
}

/** Matches a listing location against the LocationType names, with or without the LOC_ prefix. */
internal fun locationTypeByName(name: String): LocationType? {
    // uppercase() ignores the device locale, so " another " becomes "ANOTHER" on every device.
    val key = name.trim().uppercase()
    // Entries are tried in declaration order, each against both forms, so "ANOTHER" matches
    // LOC_ANOTHER through the prefixed form; with no match the result is null.
    return LocationType.entries.firstOrNull { it.name == key || it.name == "LOC_$key" }
}
