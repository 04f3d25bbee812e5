/*
 * Groups account panel lists and a member banner, each nullable and defaulting to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpMyAccountPanels (
    val serviceList: List<ShpServiceListItem>? = null,
    val memberBanner: ShpMemberBanner? = null,
    val services: List<ShpServicesItem>? = null
)
