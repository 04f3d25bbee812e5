/*
 * Holds app version limits and update text, read from and written to JSON with the shared
 * StoGsonRegistry Gson instance. It also compares dotted version strings numerically, one part at
 * a time.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.network.StoGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import java.security.InvalidParameterException
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlin.jvm.Throws

data class AppVersions(
    @JvmField val androidMinVersion: String? = null,
    @JvmField val androidLatestVersion: String? = null,
    @JvmField val androidMinSdkVersion: Int? = null,
    @JvmField val androidUpdateDesc: String? = null
) {
    fun toJson(): String = StoGsonRegistry.gson.toJson(this)

    companion object {
        // Null or empty input returns null without calling Gson.
        fun fromJson(json: String?): AppVersions? =
            json?.takeIf { it.isNotEmpty() }?.let { GsonUtils.fromJson<AppVersions>(it, StoGsonRegistry.gson) }

        /**
         * @param version1 Version Format: 8.3.2
         * @param version2 Version Format: 8.3.2
         * @return positive: version1 is higher
         *         0: equal
         *         negative: version1 is lower
         * */
        @JvmStatic
        @Throws(InvalidParameterException::class)
        fun compare(version1: String, version2: String): Int {
            // Splits on literal dots, so "8.3.2" gives "8", "3" and "2".
            val v1 = version1.split("\\.".toRegex())
            val v2 = version2.split("\\.".toRegex())

            // Versions with different part counts, such as 8.3 and 8.3.2, are rejected rather than
            // padded.
            if (v1.size != v2.size) {
                throw InvalidParameterException(
                    "${v1.joinToString()} version length is not " +
                        "equal to ${v2.joinToString()}"
                )
            }

            return try {
                v1.indices.forEach {
                    // The first differing part decides the result: 8.10.0 against 8.9.0 gives 10 -
                    // 9 = 1, because parts compare as numbers, not text.
                    val c = v1[it].toInt() - v2[it].toInt()
                    if (c != 0) {
                        return c
                    }
                }

                0
            } catch (e: NumberFormatException) {
                // A non-numeric part such as "8.a.2" is rethrown as InvalidParameterException, so
                // callers handle one exception type.
                throw InvalidParameterException()
            }
        }
    }
}
