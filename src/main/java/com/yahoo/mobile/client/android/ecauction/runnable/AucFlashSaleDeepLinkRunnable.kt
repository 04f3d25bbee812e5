/*
 * Opens the flash sale list from a deep link once the available flash sale events have been
 * loaded. Construction marks the deep link data as not ready. getPreRequiredDataInBackground then
 * runs a coroutine on the activity's lifecycle scope that waits for the started state, fetches the
 * events, stores them and reports success to the listener in both outcomes.
 * pushFragmentsBeforeAnimation reads the stored list, so it must come after that fetch has
 * assigned it, because reading an unassigned lateinit field throws.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.fragments.AucFlashSaleListMainFragment
import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import com.yahoo.mobile.client.android.ecauction.models.repositories.FlashSaleEventsRepository
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyPushMode
import kotlinx.coroutines.launch

class AucFlashSaleDeepLinkRunnable(
    activity: FragmentActivity,
    isSplashAnimationEnded: Boolean,
    isRedirectFromApp: Boolean,
) : AucDeepLinkRunnable(activity, isSplashAnimationEnded, isRedirectFromApp = isRedirectFromApp) {

    override fun isRequiredLogin(): Boolean = false
    override fun isRequired2LC(): Boolean = false
    private lateinit var flashSaleEvents: List<FlashSale>
    private val compositeJob = CompositeJob()

    init {
        isDeepLinkDataReady = false
    }

    override fun cleanVariable() {
        compositeJob.clear()
    }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
        val activity = activity
        // The job is added to compositeJob so that clearing it in cleanVariable reaches this
        // coroutine too.
        compositeJob += activity.lifecycleScope.launch {
            // Wait until the activity is at least started before fetching
            activity.withStarted { }
            // Building the repository and fetching both sit inside runCatching, so an exception
            // from either ends up in the failure branch.
            val result = runCatching {
                val repo = FlashSaleEventsRepository()
                repo.getAvailableFlashSaleEvents()
            }

            if (result.isSuccess) {
                // A null success value becomes an empty list.
                flashSaleEvents = result.getOrNull().orEmpty()
                listener?.onFetchDataSuccess()
            } else {
                // Keep fetching data failed from crashing
                flashSaleEvents = emptyList()
                listener?.onFetchDataSuccess()
            }
        }
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // An empty list, as left by a failed fetch or by having no events, pushes no fragment at
        // all.
        if (flashSaleEvents.isEmpty()) {
            return
        }

        AucFlashSaleListMainFragment.newInstance(flashSaleEvents)
            .apply { applyPushMode(pushMode) }
            .run { executeDeepLinkChildFragment(this) }
    }

    override fun pushFragmentAfterAnimation() {
    }

    companion object {
        private const val TAG = "FlashSaleDeepLink"
    }
}
