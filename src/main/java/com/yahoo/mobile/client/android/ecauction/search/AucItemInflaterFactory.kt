/*
 * Builds monocle item inflaters whose context is wrapped in an auction theme chosen per screen.
 * create and createForBooth use the Auction property held in the field, and createForBoothLive
 * chooses its theme from the property passed in.
 */
package com.yahoo.mobile.client.android.ecauction.search

import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater

class AucItemInflaterFactory {

    private val property = MNCAppProperty.Auction

    fun create(context: Context): MNCItemInflater {
        return MNCItemInflater(
            ContextThemeWrapper(context, R.style.Theme_ECAuction_MyAuctionFollowedListings),
            property
        )
    }

    fun createForBooth(context: Context): MNCItemInflater {
        return MNCItemInflater(
            ContextThemeWrapper(context, R.style.Theme_ECAuction_Monocle_Light_Booth),
            property
        )
    }

    /**
     * The parameter shadows the field. Only Auction and Sas have a theme; any other property
     * throws a RuntimeException.
     */
    fun createForBoothLive(context: Context, property: MNCAppProperty): MNCItemInflater {
        val resId = when (property) {
            MNCAppProperty.Auction -> R.style.Theme_ECAuction_Monocle_Light_Booth_Live_Auction
            MNCAppProperty.Sas -> R.style.Theme_ECAuction_Monocle_Light_Booth_Live_SAS
            else -> throw RuntimeException("Not defined property: $property")
        }
        return MNCItemInflater(ContextThemeWrapper(context, resId), property)
    }
}
