/*
 * Handles the category deep link. Once the activity is started, it loads the category on the IO
 * dispatcher, pushes a search result screen filtered by that category, and then logs the launch
 * under the subcategories screen. All three steps run in order inside one lifecycle-bound
 * coroutine.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.SearchResultFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CategoryAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        // launchWhenStarted suspends the block while the activity is below STARTED. If the
        // lifecycle is destroyed first, the coroutine is cancelled, and neither the push nor the
        // log happens.
        activity.lifecycleScope.launchWhenStarted {
            // Only the category request runs on the IO dispatcher, and the block then resumes on
            // the lifecycle scope's main dispatcher for the fragment navigation.
            val category = withContext(Dispatchers.IO) {
                ECStoreClient.getCategory(args.requireCategoryId(), true)
            }
            val searchData = MNCSearchConditionData()
            // A null category leaves the search condition without a category, and the search
            // result screen is still pushed.
            searchData.category = category?.toMNCCategory()
            activity.findNavigationController()?.pushChildFragment(SearchResultFragment.newInstance(searchData), R.anim.sto_enter, R.anim.sto_exit)

            tracker.log(args, YI13NTracker.SCREENNAME_SUBCATEGORIES, "linkCategoryPage")
        }
    }
}
