/*
 * Describes one promotional cover: two image URLs, a link and a time window.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class PromoCover(val startTs: Long = 0,
                      val endTs: Long = 0,
                      val largeImageUrl: String? = null,
                      val smallImageUrl: String? = null,
                      val url: String? = null) {
    /**
     * Needs all three strings non-empty and 0 < startTs < endTs; equal timestamps, e.g. 5 and 5,
     * fail.
     */
    fun isValid(): Boolean {
        return !largeImageUrl.isNullOrEmpty() &&
                !smallImageUrl.isNullOrEmpty() &&
                !url.isNullOrEmpty() &&
                startTs > 0 &&
                endTs > startTs
    }
}
