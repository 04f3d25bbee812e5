/*
 * Records the OS release, device model and manufacturer from Build, plus the app's version code,
 * version name, package name and internal files path. All of these are read once, at construction.
 * Every property has a private setter and is written only during that load.
 */
package com.yahoo.mobile.client.android.libs.feedback

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

class DeviceInfo(context: Context) {

    /** Android release version
     *
     */
    lateinit var androidVersion: String
        private set

    /** Model of the device
     *
     */
    lateinit var deviceModel: String
        private set

    /** Manufacturer of the device
     *
     */
    lateinit var deviceManufacturer: String
        private set

    /** Version code of the app
     *
     */
    var appVersionCode = -1
        private set

    @javax.annotation.Nullable
    var appVersionName: String? = null
        private set

    // Internal files directory
    @javax.annotation.Nullable
    var filePath: String? = null
        private set

    @javax.annotation.Nullable
    var appPackageName: String? = null
        private set

    init {
        loadFromContext(context)
    }

    /** Load device and app info into member fields
     *
     * @param context
     */
    private fun loadFromContext(context: Context) {
        androidVersion = Build.VERSION.RELEASE
        deviceModel = Build.MODEL
        deviceManufacturer = Build.MANUFACTURER

        val pm = context.packageManager
        try {
            val pinfo = pm.getPackageInfo(context.packageName, 0)
            appVersionCode = pinfo.versionCode
            appVersionName = pinfo.versionName
            appPackageName = pinfo.packageName

            // filesDir is read inside the try, so a failed package lookup also leaves filePath
            // null.
            val internalFilesDir = context.filesDir
            filePath = internalFilesDir.absolutePath

        } catch (e: PackageManager.NameNotFoundException) {
            "Failed to get package info: $e"
        }
    }

    companion object {
        private const val LOG_TAG = "DeviceInfo"
    }
}
