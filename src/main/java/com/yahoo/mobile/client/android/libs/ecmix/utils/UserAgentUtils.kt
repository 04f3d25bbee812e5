/*
 * Builds a custom user-agent segment from the app identifier, version name, Android SDK level and
 * a fixed ecsuper tag, and can append that segment to an existing agent string.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.content.pm.PackageManager
import android.os.Build
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

/**
 * Joins the receiver, the delimiter, a space and the segment, so "X" becomes "X; <segment>".
 */
fun String.appendCustomAgent(delimiter: String = ";"): String {
    return "$this$delimiter ${getCustomUserAgent()}"
}

fun getCustomUserAgent(): String {
    val context = ContextRegistry.applicationContext

    val versionName =
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA).versionName

    return "${getIdentifier()}" +
            "/$versionName" +
            "/Android" +
            "/${Build.VERSION.SDK_INT}" +
            "; ecsuper/1.0.0" +
            ";"
}

private fun getIdentifier(): String {
    val packageName = ContextRegistry.applicationContext.packageName
    return when {
        // Auction is checked first, so a package name containing both wins as ECAuctionApp;
        // matching neither gives an empty identifier.
        packageName.contains(ECSuperProperty.Auction.packageName) -> {
            "ECAuctionApp"
        }
        packageName.contains(ECSuperProperty.Shopping.packageName) -> {
            "ECShoppingApp"
        }
        else -> {
            ""
        }
    }
}
