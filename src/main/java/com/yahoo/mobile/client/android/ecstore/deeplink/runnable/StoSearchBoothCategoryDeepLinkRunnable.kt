/*
 * Turns a store-category deep link into a search-booth sub-category screen. It completes the
 * link's search condition with a seller from the store id and a seller-defined top-level category
 * from the category id when those are missing. It then logs which page variant was reached and
 * pushes StoSearchBoothSubCategoryFragment with the completed condition.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoSearchBoothSubCategoryFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCSeller

class StoSearchBoothCategoryDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    addToStack: Boolean = false,
    tag: String? = null,
    animate: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, addToStack, tag, animate) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        val searchConditions = args.requireSearchCondition()

        if (!searchConditions.hasSeller) {
            // If the condition has no seller and the link has no store id, the method returns
            // before any logging or pushing.
            val storeId = args.getStoreId() ?: return
            searchConditions.seller = MNCSeller.buildSeller {
                id = storeId
            }
        }

        // A null category and a category whose id is null or empty both take this branch.
        if (searchConditions.category?.id.isNullOrEmpty()) {
            tracker.log(args, YI13NTracker.SCREENNAME_STORE_CATEGORIES, "linkStoreSRPPage")

            // The event is chosen before the category id is applied, so a link that supplies its
            // category only through getCategoryId still logs as the store SRP page.
            args.getCategoryId()?.let {
                searchConditions.category = MNCCategory.buildCategory {
                    id = it
                    level = 0
                    setIsSellerDefined(true)
                }
            }
        } else {
            tracker.log(args, YI13NTracker.SCREENNAME_STORE_CATEGORIES, "linkStoreCategoryPage")
        }

        // searchConditions was changed in place above, so the fragment receives the added seller
        // and category. A null navigation controller skips the push after tracking has already
        // been logged.
        activity.findNavigationController()?.pushChildFragment(
            StoSearchBoothSubCategoryFragment.newInstance(searchConditions)
        )
    }
}
