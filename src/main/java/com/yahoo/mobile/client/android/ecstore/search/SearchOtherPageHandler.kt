/*
 * Opens the screen that a Monocle search result asks for, chosen by the page type that
 * MNCOtherPageBundleHelper reads from the arguments bundle. Store entries push the store main page
 * by seller id, and the see-more entry pushes the store search result for its condition data.
 * Promotion and event entries are opened by their URLs through UriUtils.
 */
package com.yahoo.mobile.client.android.ecstore.search

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECSearchSdkFindStoreResultFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECStoreMainPageFragment
import com.yahoo.mobile.client.android.ecstore.util.UriUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.monocle.model.MNCOtherPageType
import com.yahoo.mobile.client.android.monocle.view.utils.MNCOtherPageBundleHelper

import java.util.HashMap

class SearchOtherPageHandler {
    /**
     * Always returns null, whichever branch ran; the navigation is the method's only effect.
     */
    fun showOtherPage(args: Bundle, activity: FragmentActivity, navigationController: NavigationController): HashMap<String, Any>? {
        val bundleHelper = MNCOtherPageBundleHelper(args)
        when (bundleHelper.pageType) {

            // This is the same store main page push as RelatedStoreDd, with two false flags and
            // the sto_enter and sto_exit animations in both cases.
            MNCOtherPageType.MerchantDd -> {
                val storeId = bundleHelper.merchantDd.seller.id
                navigationController.pushChildFragment(ECStoreMainPageFragment.newInstance(storeId, false, false),
                        R.anim.sto_enter, R.anim.sto_exit)
            }

            MNCOtherPageType.MerchantDdSeeMore -> {
                val conditionData = bundleHelper.merchantDdSeeMore.conditionData
                //push to ECSearchSdkFindStoreResultFragment
                navigationController.pushChildFragment(ECSearchSdkFindStoreResultFragment.newInstance(conditionData),
                        R.anim.sto_enter, R.anim.sto_exit)
            }

            MNCOtherPageType.RelatedStoreDd -> {
                val storeId = bundleHelper.relatedStoreDd.seller.id
                navigationController.pushChildFragment(ECStoreMainPageFragment.newInstance(storeId, false, false),
                        R.anim.sto_enter, R.anim.sto_exit)
            }

            MNCOtherPageType.PromotionDd -> {
                val uri = bundleHelper.promotionDd.promotion.url
                // The promotion URL may be null, and in that case nothing opens.
                if (uri != null) {
                    UriUtils.pushFragmentByUri(uri, activity, false, null)
                }
            }

            MNCOtherPageType.EventDd -> {
                val eventDd = bundleHelper.eventDd
                val uri = eventDd.event.url
                // Unlike the promotion branch, the event URL is passed on without a null check.
                UriUtils.pushFragmentByUri(uri, activity, false, null)
            }

            // Other page types do nothing.
            else -> {}
        }
        return null
    }
}
