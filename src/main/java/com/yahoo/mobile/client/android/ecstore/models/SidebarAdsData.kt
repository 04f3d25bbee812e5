/*
 * Wraps an optional SidebarAds value, which defaults to null when absent.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class SidebarAdsData(
    val sidebarAds: SidebarAds? = null
)
