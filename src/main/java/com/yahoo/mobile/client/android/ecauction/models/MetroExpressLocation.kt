/*
 * Models metro express service coverage as nested Parcelable data read by Gson: each location
 * lists service maps, each map names a city with area lists and district GPS points, and every
 * field may be null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import proguard.annotation.Keep

@Keep
@Parcelize
@StabilityInferred(parameters = 0)
data class MetroExpressLocation(
    val serviceMap: List<ServiceMap>? = null
) : Parcelable {

    /**
     * serviceCity has no default, so Kotlin callers must pass it even though it may be null.
     */
    @Keep
    @Parcelize
    @StabilityInferred(parameters = 0)
    data class ServiceMap(
        val cityGroup: List<String>? = null,
        val serviceArea: List<String>? = null,
        val serviceCity: String?,
        val serviceDistrictGps: List<ServiceDistrictGps>? = null
    ) : Parcelable {

        /**
         * The JSON key "city" fills cityGroup here as a single string, unlike ServiceMap's
         * list-typed cityGroup; latitude and longitude may be null.
         */
        @Keep
        @Parcelize
        @StabilityInferred(parameters = 0)
        data class ServiceDistrictGps(
            @SerializedName("city")
            val cityGroup: String?,
            val district: String?,
            val latitude: Double?,
            val longitude: Double?
        ) : Parcelable
    }
}
