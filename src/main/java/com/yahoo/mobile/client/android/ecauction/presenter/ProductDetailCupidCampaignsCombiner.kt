/*
 * Pairs a materialized product detail notification with campaign data. A failed product detail
 * request becomes a null first element while the campaigns are still delivered, and a completion
 * notification also gives null because it carries no value.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import io.reactivex.Notification
import io.reactivex.functions.BiFunction

internal object ProductDetailCupidCampaignsCombiner : BiFunction<Notification<ECProductDetail>, ECCupidCampaigns, Pair<ECProductDetail?, ECCupidCampaigns?>> {
    override fun apply(productDetailNotification: Notification<ECProductDetail>, cupidCampaigns: ECCupidCampaigns): Pair<ECProductDetail?, ECCupidCampaigns?> {
        // combine productDetailNotification and cupidCampaigns
        return (if (productDetailNotification.isOnError) null else productDetailNotification.value) to cupidCampaigns
    }
}
