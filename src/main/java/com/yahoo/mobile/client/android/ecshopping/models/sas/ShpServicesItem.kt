/*
 * Holds one service entry's image, link and title, each optional and null by default.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpServicesItem(
        val img: String? = null,
        val link: String? = null,
        val title: String? = null
)
