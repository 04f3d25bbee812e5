package com.yahoo.mobile.client.android.ecshopping.models.sas

/**
 * Service module item
 */
data class ServicesItem(val img: String? = null, val link: String? = null, val title: String? = null)
