/*
 * Wraps an optional campaign read from the JSON field "campaign".
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

data class DsCampaignData(
    @SerializedName("campaign") val campaign: DsCampaign? = null
)
