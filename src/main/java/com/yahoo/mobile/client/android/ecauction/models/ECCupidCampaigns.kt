/*
 * Carries a parcelable campaign result: a best campaign, a campaign list and pagination.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Each part defaults to null, so any part left unset stays null.
 */
@Keep
@Parcelize
data class ECCupidCampaigns(
    val bestCampaign: BestCampaign? = null,
    val campaign: List<Campaign>? = null,
    val pagination: Pagination? = null
) : Parcelable
