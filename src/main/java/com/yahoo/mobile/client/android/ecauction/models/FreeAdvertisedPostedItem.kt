package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Combined item model that combines the FreeAdvertisement and AucSellerListingItem
 */
@Keep
@Parcelize
data class FreeAdvertisedPostedItem(
    val freeAdvertisement: FreeAdvertisement? = null,
    val postedItem: AucSellerListingItem? = null,
    // The older free-ad screens register an ECPostedItem.
    val ecPostedItem: ECPostedItem? = null
) : Parcelable
