/*
 * Routes a search other-page request, carried in a Bundle, to a destination: the bundle is wrapped
 * in MNCOtherPageBundleHelper, its page type picks a branch, and each branch reads that type's
 * payload and either pushes a child fragment through the NavigationController or opens a URL with
 * runDeepLink on the activity.
 */
package com.yahoo.mobile.client.android.ecstore.search

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoBoothFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoSearchFindStoreResultFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.monocle.model.MNCOtherPageType
import com.yahoo.mobile.client.android.monocle.view.utils.MNCOtherPageBundleHelper

/**
 * A helper to handle search [MNCOtherPageType] page.
 */
class StoSearchOtherPageHandler {

    fun showOtherPage(
        args: Bundle,
        activity: FragmentActivity,
        navigationController: NavigationController
    ): HashMap<String, Any>? {
        val otherPageHelper = MNCOtherPageBundleHelper(args)

        // Page types with no branch fall to else and cause no navigation.
        when (otherPageHelper.pageType) {
            MNCOtherPageType.MerchantDd -> {
                val merchantDd = otherPageHelper.merchantDd

                // Merchant and related-store entries both open the seller's booth, keyed only by
                // the seller id.
                navigationController.pushChildFragment(
                    StoBoothFragment.newInstance(merchantDd.seller.id)
                )
            }
            MNCOtherPageType.MerchantDdSeeMore -> {
                val merchantDdSeeMore = otherPageHelper.merchantDdSeeMore

                // The see-more entry opens store search results driven by the condition data
                // carried in its payload.
                navigationController.pushChildFragment(
                    StoSearchFindStoreResultFragment.newInstance(
                        merchantDdSeeMore.conditionData
                    )
                )
            }
            MNCOtherPageType.RelatedStoreDd -> {
                val relatedStoreDd = otherPageHelper.relatedStoreDd

                navigationController.pushChildFragment(
                    StoBoothFragment.newInstance(relatedStoreDd.seller.id)
                )
            }
            MNCOtherPageType.PromotionDd -> {
                val promotionDd = otherPageHelper.promotionDd

                // A promotion without a URL is skipped, while an event URL is passed on with no
                // null check.
                promotionDd.promotion.url?.let {
                    activity.runDeepLink(url = it)
                }
            }
            MNCOtherPageType.EventDd -> {
                val eventDd = otherPageHelper.eventDd

                activity.runDeepLink(url = eventDd.event.url)
            }
            else -> null
        }

        return null
    }
}
