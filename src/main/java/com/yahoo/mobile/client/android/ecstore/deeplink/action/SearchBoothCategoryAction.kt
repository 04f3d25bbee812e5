/*
 * Handles a deep link to a store's category or result page. It takes the link's search condition,
 * fills in the seller from the link's store id when the condition has none, and picks a tracking
 * label based on whether a category is already set. It then pushes a store sub-category fragment
 * built from that search object. The search object is changed in place before the fragment is
 * created, so the seller and category steps must come before newInstance.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECSearchSdkStoreSubCategoryFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCSeller

internal class SearchBoothCategoryAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        val search = args.requireSearchCondition()

        if (!search.hasSeller) {
            // With no seller in the condition, the link's store id becomes the seller; if the link
            // also has no store id, the action returns here and nothing is logged or shown.
            val storeId = args.getStoreId() ?: return
            search.seller = MNCSeller.buildSeller {
                id = storeId
            }
        }

        when {
            // A non-empty category id, e.g. "123", logs linkStoreCategoryPage and keeps the
            // category as is; a null or "" id falls to the else branch.
            !search.category?.id.isNullOrEmpty() -> tracker.log(args, YI13NTracker.SCREENNAME_STORE_CATEGORIES, "linkStoreCategoryPage")
            else -> {
                // No category in the search condition: fall back to the store's result page,
                // using the seller-defined category from the link if there is one
                tracker.log(args, YI13NTracker.SCREENNAME_STORE_CATEGORIES, "linkStoreSRPPage")
                val categoryId = args.getCategoryId()

                if (categoryId != null) {
                    // The link's category is set at level 0 and marked seller-defined; with no
                    // category id in the link, the search keeps its null or empty category.
                    search.category = MNCCategory.buildCategory {
                        id = categoryId
                        level = 0
                        setIsSellerDefined(true)
                    }
                }
            }
        }

        val fragment = ECSearchSdkStoreSubCategoryFragment.newInstance(search)
        // The flag goes into the bundle that newInstance created; if arguments is null, the ?.
        // call skips it and the fragment is pushed without the flag.
        fragment.arguments?.putBoolean("isFromExternalLink", args.isFromExternalLink())
        activity.findNavigationController()?.pushChildFragment(fragment, R.anim.sto_enter, R.anim.sto_exit)
    }
}
