/*
 * Chooses which delegate builds the fragment for a CMS promo, based on the promotion type derived
 * from its module ids.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils.PromotionType

@StabilityInferred(parameters = 0)
class AucCmsFloatActionTaskManager(private val themePromo: ECThemePromo) {
    /**
     * Computed on each access, so every read classifies the module ids again and creates a new
     * delegate.
     */
    val task : AucThemePromoModuleTaskInterface<AucFragment> ? get() {
        // Absent module ids are classified as an empty list.
        val type = PromotionUtils.getPromotionType(themePromo.moduleIds ?: emptyList())
        return when (type) {
            PromotionType.REGISTRATION -> {
                AucCmsFloatActionRegistrationTaskDelegate(themePromo)
            }
            PromotionType.PROMOTION, PromotionType.PROMOTION_GRID -> {
                AucCmsFloatActionPromotionTaskDelegate(themePromo)
            }
            PromotionType.MWEB -> {
                AucCmsFloatActionMobileWebTaskDelegate(themePromo)
            }
            else -> {
                // Any other promotion type has no delegate, so the CMS float action returns null.
                null
            }
        }
    }
}
