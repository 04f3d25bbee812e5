/*
 * Marker interface grouping the enum values used as following-query parameters, so one parameter
 * type can accept either enum.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.google.gson.annotations.SerializedName
import proguard.annotation.Keep

interface AucFollowingQueryParameter {

    @Keep
    enum class Type(val value: String) : AucFollowingQueryParameter {
        @SerializedName("all")
        All("all"),

        @SerializedName("host")
        Host("host"),
    }

    @Keep
    enum class SortBy(val value: String) : AucFollowingQueryParameter {
        /**
         * CreateTime is the only sort option, and its value keeps the leading minus as part of the
         * string.
         */
        @SerializedName("-createTime")
        CreateTime("-createTime"),
    }
}
