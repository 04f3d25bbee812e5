package com.quatador.mobile.shadowfax

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

/**
 * Util class for creating HTTP User-Agent.
 * The User-Agent string is built in the following format:
 *
 * PackageName/VersionName okhttp/4.10.0  Android/SdkInt; Model; Brand
 *
 */
internal object UserAgentUtil {

    private const val TAG = "UserAgentUtil"

    const val UNKNOWN_VERSION = "Unknown"

    /**
     * Returns Apk's package info.
     *
     * @param context
     * Used to query package info
     *
     * @return
     * Returns null if Apk's package cannot be found. Returns Apk's [PackageInfo] otherwise
     */
    @SuppressLint("NewApi")
    fun getPackageInfo(context: Context): PackageInfo? {
        val packageName = context.packageName
        return try {
            val packageManager: PackageManager = getPackageManger(context)
            // API 33 introduced the PackageInfoFlags overload; older releases need the int-flags
            // call. Zero requests no extra data.
            if (ShadowfaxUtil.BuildVersionSDK_INT() >= Build.VERSION_CODES.TIRAMISU) packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0L)) else packageManager.getPackageInfo(packageName, 0)
        } catch (t: Throwable) {
            // Any failure, including a missing package, yields null, so callers fall back to their
            // defaults.
            null
        }
    }

    fun getPackageManger(context: Context): PackageManager {
        return context.packageManager
    }

    /**
     * Returns Apk package name.
     *
     * @return App package name.
     */
    fun getPackageName(context: Context): String {
        return getPackageInfo(context)?.packageName ?: ""
    }

    /**
     * Returns Apk version name.
     *
     * @return App version name.
     */
    fun getPackageVersion(context: Context): String {
        // Also used when versionName itself is null.
        return getPackageInfo(context)?.versionName ?: UNKNOWN_VERSION
    }

    fun getUserAgent(context: Context): String {
        // Example: package "a.b", version "1.2", SDK 33 gives "a.b/1.2 okhttp/4.10.0  Android/33;
        // Model; Brand", with two spaces before Android.
        return getPackageName(context) + "/" +
                getPackageVersion(context) +
                " okhttp/4.10.0  Android/" + Build.VERSION.SDK_INT +
                "; " +
                Build.MODEL +
                "; " +
                Build.BRAND
    }

}
