/*
 * Holds one service list entry's title, subtitle and link, each optional and null by default.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpServiceListItem(
        val subTitle: String? = null,
        val link: String? = null,
        val title: String? = null
)
