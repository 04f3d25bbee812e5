package com.yahoo.mobile.client.android.ecshopping.models.shopping

/**
 * Where a campaign event applies: the categories it covers (e.g. "SUB::28"), the property and
 * device tags it is limited to, and the categories it leaves out. Every field may be missing.
 */
data class ShpFilterCondition(
    val categories: List<String>? = null,
    val propertyDeviceTags: List<ShpPropertyDeviceTagsItem>? = null,
    val excludedCategories: List<String>? = null
)
