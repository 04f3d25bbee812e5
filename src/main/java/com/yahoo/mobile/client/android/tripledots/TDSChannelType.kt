/*
 * Maps chat channel kinds between the SDK's own enum and the LTChannelType values used by the
 * messaging layer, and picks a default regulation position for each kind. Gson reads and writes
 * SINGLE, GROUP and BROADCAST by the names in their @SerializedName annotations. Parcelize lets
 * the enum travel in Android bundles.
 */
package com.yahoo.mobile.client.android.tripledots

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.syvatix.sdk.im.channels.LTChannelType
import kotlinx.parcelize.Parcelize

@Parcelize
enum class TDSChannelType(val value: String) : Parcelable {
    UNKNOWN("unknown"),

    @SerializedName("single")
    SINGLE("single"),

    @SerializedName("group")
    GROUP("group"),

    /**
     * Gson serializes BROADCAST as "activity", not as its constant name.
     */
    @SerializedName("activity")
    BROADCAST("activity");

    /**
     * BROADCAST is the only kind that defaults to TOP; SINGLE, GROUP and UNKNOWN all default to
     * BOTTOM.
     */
    internal fun getDefaultRegulationPosition(): TDSChannelRegulationPosition {
        return when (this) {
            SINGLE -> TDSChannelRegulationPosition.BOTTOM
            GROUP -> TDSChannelRegulationPosition.BOTTOM
            BROADCAST -> TDSChannelRegulationPosition.TOP
            UNKNOWN -> TDSChannelRegulationPosition.BOTTOM
        }
    }

    companion object {
        val AVAILABLE_TYPES = setOf(SINGLE, GROUP, BROADCAST)

        /**
         * Several LT types fold into one kind: CUSTOM_TEAM becomes GROUP, and CUSTOM_ACTIVITY
         * becomes BROADCAST. A null type or any unlisted type gives UNKNOWN.
         */
        internal fun fromJuikerValue(type: LTChannelType?): TDSChannelType {
            return when (type) {
                LTChannelType.SINGLE -> SINGLE
                LTChannelType.GROUP -> GROUP
                LTChannelType.CUSTOM_SINGLE -> SINGLE
                LTChannelType.CUSTOM_GROUP -> GROUP
                LTChannelType.CUSTOM_TEAM -> GROUP
                LTChannelType.CUSTOM_ACTIVITY -> BROADCAST
                else -> UNKNOWN
            }
        }
    }

    /**
     * SINGLE, GROUP and BROADCAST build their LT types from name strings through
     * LTChannelType.create. They do not return the SINGLE or GROUP constants that fromJuikerValue
     * matches.
     */
    internal fun toJuikerValue(): LTChannelType {
        return when (this) {
            SINGLE -> LTChannelType.create("yahoo_single")
            GROUP -> LTChannelType.create("yahoo_group")
            BROADCAST -> LTChannelType.create("yahoo_activity")
            UNKNOWN -> LTChannelType.UNKNOWN
        }
    }
}
