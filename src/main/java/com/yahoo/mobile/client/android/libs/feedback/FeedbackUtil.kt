package com.yahoo.mobile.client.android.libs.feedback

import android.app.Activity
import java.io.IOException

/**
 * Collects what the feedback form sends besides the user's own text.
 */
internal object FeedbackUtil {

    /**
     * The device and app versions, and the text of each named asset file under its own name.
     * A file that cannot be read is left out.
     */
    fun createExtraData(activity: Activity, assetFiles: List<String>? = null): Map<String, Any> {
        val deviceInfo = DeviceInfo(activity)
        val extraData = linkedMapOf<String, Any>(
            "device_manufacturer" to deviceInfo.deviceManufacturer,
            "device_model" to deviceInfo.deviceModel,
            "android_version" to deviceInfo.androidVersion,
            "app_version" to "${deviceInfo.appVersionName} (${deviceInfo.appVersionCode})"
        )
        assetFiles?.forEach { fileName ->
            try {
                extraData[fileName] = activity.assets.open(fileName).bufferedReader().use { it.readText() }
            } catch (e: IOException) {
                logd("FeedbackUtil", "Could not read asset $fileName: ${e.message}")
            }
        }
        return extraData
    }
}
