/*
 * Holds flagship brand data parsed by Gson, with several JSON keys mapped to other property names,
 * and passed between Android components as a Parcelable. Only meta and chat are reassignable, so
 * setChannelId can attach a chat channel after parsing.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class ShpFlagship(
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
    @SerializedName("im")
    var chat: ChatInfo? = null,
) : Parcelable {
    fun hasRegisterActivity(): Boolean = !registerActivityUrl.isNullOrEmpty()
    fun isAvailable(): Boolean {
        // Available only when brand name, logo and at least one image are all present; empty
        // strings or an empty list count as missing.
        return !brandName.isNullOrEmpty() && !logo.isNullOrEmpty() && !images.isNullOrEmpty()
    }

    /**
     * Updates the existing chat in place and keeps its uuid; if chat is null, it creates one whose
     * uuid stays null.
     */
    fun setChannelId(channelId: String) {
        val current = chat
        if (current != null) {
            current.channelId = channelId
        } else {
            chat = ChatInfo(channelId = channelId)
        }
    }

    @Parcelize
    data class Meta(
        /*
         * Keep these fields NOT val.
         */
        var catId: String? = null,
        private var catLevel: String? = null,
        var moduleId: String? = null,
        val dataKey: String? = null,
    ) : Parcelable {
        /**
         * The level is stored as a string: "2" gives 2, while null or a non-numeric value such as
         * "x" gives 0.
         */
        fun getCatLevel(): Int = catLevel?.toIntOrNull() ?: 0

        fun setCatLevel(level: String?) {
            catLevel = level
        }
    }

    @Parcelize
    data class MarketInfo(
        val image: String? = null,
        val link: String? = null,
        val title: String? = null,
        val desc: String? = null,
    ) : Parcelable

    @Parcelize
    data class ChatInfo(
        val uuid: String? = null,
        var channelId: String? = null,
    ) : Parcelable
}
