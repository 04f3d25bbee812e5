/*
 * Wraps a list of daily shop items, which is empty by default.
 */
package com.yahoo.mobile.client.android.ecauction.models

data class CmsShopDaily(
    val items: List<CmsShopDailyItem> = emptyList()
)
