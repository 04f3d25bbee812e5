/*
 * Reads a whole asset file as UTF-8 text through okio, returning null instead of throwing when the
 * asset cannot be opened or read; the stack trace is printed only in debug builds.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.res.AssetManager

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

import java.io.IOException

import okio.buffer
import okio.source

@StabilityInferred(parameters = 1)
object ECFileUtils {
    /**
     * Get string data from the assets folder
     */
    fun readStringFromAssetFolder(assetManager: AssetManager, fileName: String): String? {
        return try {
            val jsonStm = assetManager.open(fileName)
            val json = jsonStm.source().buffer().readUtf8()
            jsonStm.close()
            json
        } catch (appException: IOException) {
            if (ECSuperEnvironment.buildType.isDebug()) {
                appException.printStackTrace()
            }
            // Callers must treat null as a missing or unreadable asset.
            null
        }
    }
}
