/*
 * Holds a banner image and link; generateEmptyBanner yields empty strings rather than nulls.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class MemberBanner(
    val img: String? = null,
    val link: String? = null
) {
    companion object {
        fun generateEmptyBanner() = MemberBanner("", "")
    }
}
