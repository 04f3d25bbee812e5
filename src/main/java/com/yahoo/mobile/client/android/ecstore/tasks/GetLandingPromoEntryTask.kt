/*
 * Fetches a campaign for the landing promo entry in the background, passing false to the client,
 * and hands the possibly null result to the completion listener.
 */
package com.yahoo.mobile.client.android.ecstore.tasks

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener
import com.yahoo.mobile.client.android.ecstore.models.DsCampaign

class GetLandingPromoEntryTask(
    taskCompletedListener: OnTaskCompletedListener<DsCampaign>
) : ECAsyncTask<Unit?, Unit, DsCampaign>(taskCompletedListener) {

    override fun doInBackground(vararg params: Unit?): DsCampaign? {
        return client.getDsCampaign(false)
    }
}
