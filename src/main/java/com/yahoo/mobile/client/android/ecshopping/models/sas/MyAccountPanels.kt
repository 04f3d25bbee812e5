/*
 * Groups the account page's service lists and member banner; each part may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class MyAccountPanels(
        val serviceList: List<ServiceListItem>? = null,
        val memberBanner: MemberBanner? = null,
        val services: List<ServicesItem>? = null
)
