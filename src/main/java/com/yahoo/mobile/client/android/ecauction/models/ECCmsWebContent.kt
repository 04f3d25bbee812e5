package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

/**
 * Kept from shrinking and renaming. A null or empty link does not affect isValidForCache.
 */
@Keep
data class ECCmsWebContent(
    var title: String? = null,
    var link: String? = null,
    var time: String? = null,
    var contentName: String? = null
) {
    // Evaluated once from the title passed at construction time
    val isValidForCache: Boolean = !title.isNullOrEmpty()
}
