/*
 * Task chosen for registration modules: execute builds a CMS detail registration fragment keyed by
 * the promo's data key, with the special-day campaign referral. Only the data key is read, and
 * each call creates a new fragment.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction;

import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECCmsDetailRegisterFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;

public class CmsFloatActionRegistrationTaskDelegate implements ThemePromoModuleTaskInterface<ECBaseFragment> {

    private final ECThemePromo mThemePromo;

    public CmsFloatActionRegistrationTaskDelegate(ECThemePromo themePromo) {
        this.mThemePromo = themePromo;
    }

    @Override
    public ECBaseFragment execute() {
        return ECCmsDetailRegisterFragment.newInstance(mThemePromo.getDataKey(),
                FlurryTracker.CampaignReferral.SPECIAL_DAY);
    }
}
