package com.yahoo.mobile.client.android.ecauction.util

/**
 * The package info helpers of PackageInfoUtils.kt as static calls.
 */
object PackageInfoUtils {

    @JvmStatic
    fun getUserAgent(): String = com.yahoo.mobile.client.android.ecauction.util.getUserAgent()

    @JvmStatic
    fun getVersionCode(): Long = com.yahoo.mobile.client.android.ecauction.util.getVersionCode()

    @JvmStatic
    fun getVersionName(): String = com.yahoo.mobile.client.android.ecauction.util.getVersionName()
}
