/*
 * Maps a CMS promo to the task that will build its fragment, asking PromotionUtils for a promotion
 * type derived from the promo's module ids. Each getTask call creates a new delegate. Types
 * without a case yield null, which CmsFloatAction turns into no fragment.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction;

import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo;
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils;

public class CmsFloatActionTaskManager {

    private final ECThemePromo mThemePromo;

    public CmsFloatActionTaskManager(ECThemePromo themePromo) {
        this.mThemePromo = themePromo;
    }

    public ThemePromoModuleTaskInterface<ECBaseFragment> getTask() {
        ThemePromoModuleTaskInterface<ECBaseFragment> moduleTask;
        switch (PromotionUtils.INSTANCE.getPromotionType(mThemePromo.getModuleIds())) {
            case REGISTRATION:
                moduleTask = new CmsFloatActionRegistrationTaskDelegate(mThemePromo);
                break;
            // Grid and plain promotions share one delegate, so both open the same promotion detail
            // fragment.
            case PROMOTION_GRID:
            case PROMOTION :
                moduleTask = new CmsFloatActionPromotionTaskDelegate(mThemePromo);
                break;
            case MWEB:
                moduleTask = new CmsFloatActionMobileWebTaskDelegate(mThemePromo);
                break;
            default:
                moduleTask = null;
        }
        return moduleTask;
    }

}
