/*
 * Builds the booth promotion page fragment for an ECSuperFragmentStateAdapter, passing the view
 * model's ecid together with the campaigns and store promotions captured when the factory is
 * constructed.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.fragments.AucBoothPromotionFragment
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter

class BoothPromotionFragmentFactory(
    private val model: AucBoothFragmentViewModel,
    private val cupidCampaigns: ECCupidCampaigns,
    private val storePromotions: List<AucPromotion>
) : ECSuperFragmentStateAdapter.FragmentFactory {
    /**
     * ecid is read from the model on each create call rather than when the factory is built, so it
     * reflects the model's value at that moment.
     */
    override fun create(): ECSuperFragment =
        AucBoothPromotionFragment.newInstance(model.ecid, cupidCampaigns, storePromotions)
}
