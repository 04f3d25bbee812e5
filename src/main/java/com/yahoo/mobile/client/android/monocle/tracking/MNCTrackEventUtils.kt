/*
 * Maps tracking inputs to tracking values: the app property picks the link type (Sas to Shopping,
 * Auction to Auction, anything else to Browser), and a destinationType entry picks the target type
 * string.
 */
package com.yahoo.mobile.client.android.monocle.tracking

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

object MNCTrackEventUtils {
    @JvmStatic
    fun getI13nLinkType(appProperty: MNCAppProperty): MNCTrackLinkType = when (appProperty) {
        MNCAppProperty.Sas -> MNCTrackLinkType.Shopping
        MNCAppProperty.Auction -> MNCTrackLinkType.Auction
        else -> MNCTrackLinkType.Browser
    }

    @JvmStatic
    @JvmOverloads
    fun getI13nTargetType(
        params: Map<String, Any>? = null,
        defaultValue: String = MonocleEnvironment.appProperty.name,
    ): String {
        // Null params, a missing key or a non-Int value all fall to defaultValue, as does any Int
        // other than 1 or 2.
        return when (params?.get("destinationType") as? Int) {
            1 -> "browser"
            2 -> "na"
            else -> defaultValue
        }
    }
}
