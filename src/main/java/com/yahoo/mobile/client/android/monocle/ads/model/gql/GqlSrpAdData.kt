/*
 * Gson maps the getCMSRawDataForAuctionApp JSON key onto ad, which defaults to null.
 */
package com.yahoo.mobile.client.android.monocle.ads.model.gql

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.monocle.ads.model.MNCSrpAd

data class GqlSrpAdData(
    @SerializedName("getCMSRawDataForAuctionApp") val ad: MNCSrpAd? = null
)
