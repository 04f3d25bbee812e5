/*
 * Derives version details for the host property set in ECSuperEnvironment: a name prefix, a fixed
 * version name per property, and the installed package's version code.
 */
@file:JvmName("PackageInfoUtils")

package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

fun getVersionPrefix(): String {
    val property = ECSuperEnvironment.hostProperty
    // Auction keeps one leading character of its propertyName and every other property keeps two,
    // so each name must be at least that long.
    return if (property == ECSuperProperty.Auction) {
        property.propertyName.substring(0, 1)
    } else {
        property.propertyName.substring(0, 2)
    }
}

fun getVersionName(): String {
    return when (ECSuperEnvironment.hostProperty) {
        ECSuperProperty.Auction -> "9.16.1"
        ECSuperProperty.Shopping -> "6.16.0"
        ECSuperProperty.Store -> "1"
    }
}

fun getVersionCode(): Long {
    val context = ECSuperEnvironment.context
    val packageName = context.packageName
    val packageInfo = runCatching {
        context.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
    }.getOrNull() ?: return 0
    return PackageInfoCompat.getLongVersionCode(packageInfo)
}
