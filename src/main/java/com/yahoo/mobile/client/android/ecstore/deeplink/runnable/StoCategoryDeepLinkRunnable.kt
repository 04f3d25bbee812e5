/*
 * Handles a category deep link by loading the category for the link's id and opening a search
 * result page filtered by it. The work runs in a coroutine tied to the activity's lifecycle, so
 * the fetch, the push and the log all wait until the activity is started.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoSearchResultFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StoCategoryDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    animated: Boolean = false,
    tag: String? = null,
    addToBackStack: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, animated, tag, addToBackStack) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // launchWhenStarted suspends this block while the activity is below the started state, so
        // the fragment is not pushed into a stopped activity.
        activity.lifecycleScope.launchWhenStarted {
            // The category lookup runs on the IO dispatcher, and the block resumes on the
            // lifecycle scope's dispatcher for the push.
            val category = withContext(Dispatchers.IO) {
                ECStoreClient.getCategory(args.requireCategoryId(), true)
            }
            val mncSearchConditionData = MNCSearchConditionData().apply {
                // A null category leaves the search condition without a category, and the search
                // page is still pushed.
                this.category = category?.toMNCCategory()
            }
            activity.findNavigationController()?.pushChildFragment(
                StoSearchResultFragment.newInstance(mncSearchConditionData)
            )
            // Logging happens only after the coroutine reaches this point, after the push.
            tracker.log(args, YI13NTracker.SCREENNAME_SUBCATEGORIES, "linkCategoryPage")
        }
    }
}
