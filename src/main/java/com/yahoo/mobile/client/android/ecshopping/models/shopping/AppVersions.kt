/*
 * Gson reads and writes this version data through AppVersionsConverter instead of its default
 * field mapping.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.gson.converter.AppVersionsConverter

@JsonAdapter(AppVersionsConverter::class)
class AppVersions(
    val latestVersion: Int,
    val minLatestVersion: Int,
    val latestVersionDescription: String? = null
)
