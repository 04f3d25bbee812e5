/*
 * Holds a brand's flagship store data, with Gson names mapping JSON keys such as keyVisualLogo
 * onto logo, and is Parcelable so it can be passed through Android bundles; nested marketing
 * entries and a mutable Meta travel with it.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class FlagshipStore(
    val brandName: String? = null,
    @SerializedName("keyVisualLogo")
    val logo: String? = null,
    @SerializedName("keyVisualImages")
    val images: List<String>? = null,
    @SerializedName("keyVisualVideos")
    val videos: List<String>? = null,
    val themeColor: String? = null,
    val themeStyle: String? = null,
    @SerializedName("registration")
    val registerActivityUrl: String? = null,
    val marketingInfos: List<MarketInfo>? = null,
    val brandStory: String? = null,
    @SerializedName("fbAccount")
    val facebookAccount: String? = null,
    var meta: Meta? = null,
) : Parcelable {

    fun hasRegisterActivity(): Boolean {
        return !registerActivityUrl.isNullOrEmpty()
    }

    /**
     * Requires a brand name, a logo and at least one image; empty strings or an empty list count
     * as missing.
     */
    fun isAvailable(): Boolean {
        return !brandName.isNullOrEmpty() && !logo.isNullOrEmpty() && !images.isNullOrEmpty()
    }

    @Parcelize
    data class MarketInfo(
        val image: String? = null,
        val link: String? = null,
        val title: String? = null,
        val desc: String? = null
    ) : Parcelable

    @Parcelize
    data class Meta(
        var catId: String? = null,
        private var catLevel: String? = null,
        var moduleId: String? = null,
        val dataKey: String? = null
    ) : Parcelable {
        /**
         * Reads the stored text as a number, so "2" gives 2, while null or non-numeric text such
         * as "x" gives 0.
         */
        fun getCatLevel(): Int = catLevel?.toIntOrNull() ?: 0

        fun setCatLevel(catLevel: String?) {
            this.catLevel = catLevel
        }
    }
}
