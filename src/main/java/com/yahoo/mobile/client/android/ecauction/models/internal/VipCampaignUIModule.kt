/*
 * Pairs one Campaign with an integer id as a UIModule, passing both to the base constructor.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.UIModule

class VipCampaignUIModule(
    override val id: Int,
    dataModel: Campaign
) : UIModule<Campaign>(id, dataModel)
