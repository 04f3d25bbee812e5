/*
 * Holds an entity's data source type, property, display store name, store link and partner code.
 * Every field is optional and defaults to null. The class is parcelable, and its two enums are
 * read from JSON strings through Gson.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSBizConnectEcExtension(
    val dataSourceType: DataSourceType? = null,
    val property: Property? = null,
    val displayStoreName: String? = null,
    val displayStoreLink: String? = null,
    val partnerCode: String? = null
) : Parcelable {

    enum class DataSourceType {
        @SerializedName("STORE_ID")
        STORE_ID,

        @SerializedName("CATEGORY_LINK")
        CATEGORY_LINK,

        @SerializedName("USER_ID")
        USER_ID
    }

    enum class Property {
        @SerializedName("AUCTION")
        AUCTION,

        /**
         * The JSON value MALL becomes the STORE constant, so code must compare against STORE, not
         * MALL.
         */
        @SerializedName("MALL")
        STORE,

        @SerializedName("SAS")
        SAS,

        @SerializedName("IM")
        IM
    }
}
