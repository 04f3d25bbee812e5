/*
 * Pairs an optional property with its optional list of device tags.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpPropertyDeviceTagsItem(
    val deviceTags: List<String>? = null,
    val property: String? = null
)
