/*
 * Reads a bundled asset through the app-wide context and returns its whole content as UTF-8 text.
 */
@file:JvmName("AssetsUtils")

package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.text.Charsets

fun loadAssetTextAsString(fileName: String): String? {
    var result: String? = ""
    try {
        val stream = ECSuperEnvironment.context.assets.open(fileName)
        BufferedReader(
            InputStreamReader(stream, Charsets.UTF_8),
            8192
        ).use { reader ->
            result = reader.readText()
        }
    } catch (e: IOException) {
        // Any IOException, such as a missing file, returns an empty string, so callers cannot tell
        // a failure from an empty file.
        return ""
    }
    return result
}
