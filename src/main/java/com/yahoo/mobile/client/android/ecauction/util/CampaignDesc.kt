/*
 * Pairs a campaign description type string with its text and optional Campaign.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.models.Campaign

data class CampaignDesc(
    @param:CampaignDescType val type: String,
    val description: String?,
    val data: Campaign? = null,
)
