/*
 * Task chosen for promotion modules: execute builds a CMS detail promotion fragment from the
 * promo's data key, tagged with the special-day campaign referral. Only the data key is read from
 * the promo, and a new fragment is made on each call.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction;

import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECCmsDetailPromotionFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;

public class CmsFloatActionPromotionTaskDelegate implements ThemePromoModuleTaskInterface<ECBaseFragment> {

    private final ECThemePromo mThemePromo;

    public CmsFloatActionPromotionTaskDelegate(ECThemePromo themePromo) {
        this.mThemePromo = themePromo;
    }

    @Override
    public ECBaseFragment execute() {
        return ECCmsDetailPromotionFragment.newInstance(mThemePromo.getDataKey(),
                FlurryTracker.CampaignReferral.SPECIAL_DAY);
    }
}
