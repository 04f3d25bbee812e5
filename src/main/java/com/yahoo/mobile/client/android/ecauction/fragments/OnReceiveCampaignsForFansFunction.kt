/*
 * Function object that hands each received campaign list to the booth fragment's
 * onReceiveCampaignsForFans handler.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.Campaign

internal class OnReceiveCampaignsForFansFunction(private val fragment: AucBoothFragment) :
    (List<Campaign>) -> Unit {

    override fun invoke(p1: List<Campaign>) {
        fragment.onReceiveCampaignsForFans(p1)
    }
}
