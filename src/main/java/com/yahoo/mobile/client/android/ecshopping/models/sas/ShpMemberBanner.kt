/*
 * Image and link pair for a member banner, both nullable with null defaults.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpMemberBanner(
    val img: String? = null,
    val link: String? = null
) {
    companion object {
        /**
         * Builds a banner whose fields are empty strings rather than null.
         */
        fun generateEmptyBanner(): ShpMemberBanner = ShpMemberBanner(img = "", link = "")
    }
}
