/*
 * Delegate for registration CMS promos: it opens the CMS detail registration page for the promo's
 * data key, tagged with the special-day campaign referral.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecauction.fragments.AucCmsDetailRegisterFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker

@StabilityInferred(parameters = 0)
class AucCmsFloatActionRegistrationTaskDelegate(private val themePromo: ECThemePromo) : AucThemePromoModuleTaskInterface<AucFragment> {
    override fun execute(): AucFragment {
        // Unlike the promotion delegate, the data key is passed through as is, null included.
        return AucCmsDetailRegisterFragment.newInstance(themePromo.dataKey,FlurryTracker.CampaignReferral.SPECIAL_DAY )
    }
}
