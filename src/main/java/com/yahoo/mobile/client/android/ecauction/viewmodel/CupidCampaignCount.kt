/*
 * Maps a cupid campaigns result to its number of campaigns, counting a null campaign list as zero.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns

import io.reactivex.functions.Function

private object CupidCampaignCount : Function<ECCupidCampaigns, Int> {
    override fun apply(t: ECCupidCampaigns): Int = t.campaign?.size ?: 0
}
