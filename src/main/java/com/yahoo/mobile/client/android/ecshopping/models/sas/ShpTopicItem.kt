/*
 * Immutable topic entry; every field is optional, and equality covers all five.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpTopicItem(
        val imgUrl: String? = null,
        val url: String? = null,
        val title: String? = null,
        val subTitle: String? = null,
        val themeColor: String? = null
)
