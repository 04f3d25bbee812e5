/*
 * Paged ad list where nextOffset, resultsTotal and ads are all nullable, and each ad holds an id,
 * brief and image.
 */
package com.yahoo.mobile.client.android.ecauction.models

class AucAdvertisements(
        val nextOffset: Int? = null,
        val resultsTotal: Int? = null,
        val ads: List<Advertisement>? = null) {
    class Advertisement(
            val id: String? = null,
            val brief: String? = null,
            val image: String? = null)
}
