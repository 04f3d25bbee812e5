/*
 * Builds the app's user agent and reads its version code and name from the package manager for the
 * application's own package.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.pm.PackageManager
import android.os.Build
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication

/**
 * On API level 30, for example, the string ends in "/Android/30".
 */
fun getUserAgent(): String = "ECAuctionApp/" + getVersionName() + "/Android/" + Build.VERSION.SDK_INT

fun getVersionCode(): Long {
    val context = ECAuctionApplication.context
    val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
    // Android P added the long version code. Older releases only expose the int field, which is
    // widened here.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        packageInfo.longVersionCode
    } else {
        packageInfo.versionCode.toLong()
    }
}

fun getVersionName(): String {
    val context = ECAuctionApplication.context
    return context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA).versionName
}
