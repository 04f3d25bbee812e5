/*
 * A mutable holder for AppVersions, whose value can be reassigned or null.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class AppVersionsData(
    var appVersions: AppVersions? = null
)
