/*
 * Groups the device, OS and app descriptions as Gson-serialized classes. Each object reads its
 * values from the context, Build, and the default locale and time zone when it is constructed.
 * getLegacyDeviceId hashes the package name together with the Android id, so one device yields
 * different ids in different apps.
 */
package com.quatador.mobile.shadowfax

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.gson.annotations.SerializedName
import java.util.Locale
import java.util.TimeZone

/**
 * Device, OS and app descriptions sent with a registration.
 */
object DeviceIdentifiers {

    class AppInfo(context: Context) {
        @SerializedName("id")
        @JvmField
        var id: String = context.packageName

        @SerializedName("version")
        @JvmField
        var version: String = UserAgentUtil.getPackageVersion(context)
    }

    class DeviceIds(context: Context) {
        @SerializedName("legacyDeviceId")
        @JvmField
        var legacyDeviceId: String = getLegacyDeviceId(context)
    }

    class DeviceInfo {
        @SerializedName("brand")
        @JvmField
        var brand: String? = Build.BRAND

        @SerializedName("model")
        @JvmField
        var model: String? = Build.MODEL

        @SerializedName("locale")
        @JvmField
        var locale: String = Locale.getDefault().toString()

        @SerializedName("timezone")
        @JvmField
        var timezone: String = TimeZone.getDefault().id
    }

    class OsInfo {
        @SerializedName("name")
        @JvmField
        var name: String = "android"

        /**
         * A null release string is sent as "" rather than left out.
         */
        @SerializedName("version")
        @JvmField
        var version: String = Build.VERSION.RELEASE ?: ""

        @SerializedName("sdk")
        @JvmField
        var sdk: Int = Build.VERSION.SDK_INT
    }

    /**
     * A hash of the Android id, so the raw id is never sent.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getLegacyDeviceId(context: Context): String {
        // Any error while reading the Android id, or a null result, falls back to "", so the hash
        // is then taken over "packageName:" alone.
        val androidId = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (t: Throwable) {
            null
        } ?: ""
        // The hash input joins the package name and the id with a colon, for example
        // "com.app:abc123".
        return Fnv1aHash.hash64(context.packageName + ":" + androidId)
    }
}
