package com.yahoo.mobile.client.android.ecstore.util

import android.util.Log
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

/**
 * Debug log that writes only in debug and dogfood builds.
 */
object ECLog {

    @JvmStatic
    fun d(tag: String, message: String) {
        if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
            Log.d(tag, message)
        }
    }
}
