/*
 * A promotion cover with two image URLs, a target URL and a display time window.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpPromoCover(
    val startTs: Long = 0L,
    val endTs: Long = 0L,
    val largeImageUrl: String? = null,
    val smallImageUrl: String? = null,
    val url: String? = null,
) {
    /**
     * Needs all three URLs non-empty, startTs above zero and endTs strictly later; for example,
     * 100 to 100 fails.
     */
    fun isValid(): Boolean =
        !largeImageUrl.isNullOrEmpty() &&
                !smallImageUrl.isNullOrEmpty() &&
                !url.isNullOrEmpty() &&
                startTs > 0L &&
                endTs > startTs
}
