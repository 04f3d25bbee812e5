package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * The rows of the discovery stream CMS banner, in CMS order.
 */
@Keep
@Parcelize
data class ECCmsDiscoveryStreamBanner(
    val items: List<ECCmsDiscoveryStreamBannerItem> = emptyList()
) : Parcelable {

    val table: List<ECCmsDiscoveryStreamBannerItem>
        get() = items

    /** A banner without rows is not cached. */
    val isValidForCache: Boolean
        get() = items.isNotEmpty()
}
