/*
 * Delegate for promotion and promotion-grid CMS promos: it opens the CMS detail promotion page for
 * the promo's data key without any network call.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecauction.fragments.AucCmsDetailPromotionFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker

@StabilityInferred(parameters = 0)
class AucCmsFloatActionPromotionTaskDelegate(private val themePromo: ECThemePromo) : AucThemePromoModuleTaskInterface<AucFragment> {
    override fun execute(): AucFragment {
        // A missing data key is passed as an empty string; the referral is recorded as the
        // special-day campaign.
        return AucCmsDetailPromotionFragment.newInstance(themePromo.dataKey ?: "", FlurryTracker.CampaignReferral.SPECIAL_DAY)
    }
}
