package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpAppVersionsConverter

/**
 * Holds the latest app version, the minimum latest version and the latest version's description.
 */
@JsonAdapter(ShpAppVersionsConverter::class)
class ShpAppVersions(
    val latestVersion: Int,
    val minLatestVersion: Int,
    val latestVersionDescription: String? = null
)
