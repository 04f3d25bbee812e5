/*
 * Parcelable topic model with a newline-restoring description, a rank-based validity check, and
 * JSON round-tripping through the shared StoGsonRegistry gson instance.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.os.Parcelable
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.network.StoGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import kotlin.jvm.JvmField
import kotlinx.parcelize.Parcelize

@Parcelize
data class Topic(
    @JvmField val name: String? = null,
    @JvmField val image: String? = null,
    @JvmField val imageSmall: String? = null,
    @JvmField val appName: String? = null,
    private val desc: String? = null,
    @JvmField val rank: Int = 0
) : Parcelable {

    // The raw description carries newlines as the escaped entity "&#92;n"
    val description: String?
        get() = desc?.replace("&#92;n", "\n")

    /**
     * A rank of 0, which is the constructor default, or any negative rank counts as invalid.
     */
    val isValid: Boolean
        get() = rank > 0

    fun toJson(): String {
        return StoGsonRegistry.gson.toJson(this)
    }

    companion object {
        /**
         * Null and empty input both return null before Gson is called; toJson output parses back
         * with the same gson instance.
         */
        fun fromJson(json: String?): Topic? {
            return if (json.isNullOrEmpty()) {
                null
            } else GsonUtils.fromJson(json, object : TypeToken<Topic>() {}, StoGsonRegistry.gson)
        }
    }
}
