/*
 * Holds an optional title and link, both defaulting to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

data class CmsShopDailyItem(
        val title: String? = null,
        val link: String? = null)
