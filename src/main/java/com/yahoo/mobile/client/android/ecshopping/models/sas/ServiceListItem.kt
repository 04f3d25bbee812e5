package com.yahoo.mobile.client.android.ecshopping.models.sas

/**
 * Service List item
 */
data class ServiceListItem(val subTitle: String? = null, val link: String? = null, val title: String? = null)
