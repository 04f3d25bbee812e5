/*
 * Mapping step that unwraps the nullable campaign from a DsCampaign response, yielding null when
 * the response has none.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.Campaign
import com.yahoo.mobile.client.android.ecshopping.models.sas.DsCampaign

internal object CampaignMapper : (DsCampaign) -> Campaign? {
    override fun invoke(dsCampaign: DsCampaign): Campaign? {
        return dsCampaign.campaign
    }
}
