/*
 * Handles a deep link to an order's detail on the account tab, and it requires login and 2LC. For
 * BUYER views the background fetch reports success at once. For other view types it launches a
 * coroutine that waits for the activity to be started, asks the permission repository about
 * PERMISSION_ERRORS, keeps a BILLING result and reports success or failure to the listener.
 * pushFragmentsBeforeAnimation reads that kept error: it always queues the orders list, and it
 * adds the detail fragment only when no error was kept. The launched job is collected so that
 * cleanVariable can clear it.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyOrderDetailFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyOrdersFragmentV2
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.repositories.PermissionRepository
import com.yahoo.mobile.client.android.ecauction.navigation.AucPushFragmentHelper
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyPushMode

import kotlinx.coroutines.launch

class AucOrderDetailDeepLinkRunnable(
    activity: FragmentActivity, private val orderId: String?,
    private val type: OrderViewType, isSplashEnd: Boolean, isRedirectFromApp: Boolean = false,
    private val permissionRepository: PermissionRepository = PermissionRepository()
) : AucDeepLinkRunnable(activity, isSplashEnd, "tab_myaccount", isRedirectFromApp) {

    /**
     * Written only by the background fetch and only ever set to BILLING, so a NON_AUCTION_MEMBER
     * result alone leaves it null and does not stop the detail push.
     */
    private var permissionError: PermissionError? = null
    /**
     * Holds the permission-check job launched in getPreRequiredDataInBackground so that
     * cleanVariable can clear it.
     */
    private val compositeJob = CompositeJob()

    override fun isRequiredLogin(): Boolean = true
    override fun isRequired2LC(): Boolean = true

    init {
        isDeepLinkDataReady = false
    }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
        when (type) {
            // Buyer views skip the permission check, so permissionError stays null and both the
            // list and the detail fragment get pushed.
            OrderViewType.BUYER -> listener?.onFetchDataSuccess()
            else -> activity.lifecycleScope.launch {
                // wait until the activity is at least started before checking permissions
                activity.withStarted {}
                // runCatching turns any exception from the repository call into onFetchDataFail
                // instead of letting it escape the coroutine.
                runCatching {
                    permissionRepository.checkSpecifiedPermissionErrors(PERMISSION_ERRORS)
                }.onSuccess {
                    // Example: a result of {NON_AUCTION_MEMBER} leaves permissionError null, while
                    // {BILLING, NON_AUCTION_MEMBER} sets it to BILLING.
                    if (it.contains(PermissionError.BILLING)) {
                        permissionError = PermissionError.BILLING
                    }
                    listener?.onFetchDataSuccess()
                }.onFailure {
                    listener?.onFetchDataFail()
                }
            }.also { compositeJob += it }
        }
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        val navigationController = activity.findNavigationController()
        val currentFragment = navigationController?.currentTabFragment

        // return if the current tab fragment is null or not an ECSuperTabFragment.
        if (currentFragment !is ECSuperTabFragment) {
            return
        }
        // The helper queues fragments and pushes them together in pushPendingFragments, in the
        // order they were added, so the list comes before the detail.
        val pushFragmentHelper = AucPushFragmentHelper(currentFragment)
        // The list fragment receives the kept error as well as the view type.
        AucMyOrdersFragmentV2.newInstance(this.type, permissionError).run {
            applyPushMode(pushMode)
            pushFragmentHelper.addPendingFragment(this)
        }

        // if have permission error, only push one fragment. directly return
        if (permissionError != null) {
            pushFragmentHelper.pushPendingFragments()
            return
        }

        // If newInstance yields null, this returns before pushPendingFragments, so the list
        // fragment already queued is not pushed either.
        val fragment = AucMyOrderDetailFragment.newInstance(
            AucMyOrderDetailFragment.PageType.ORDER_LIST, this.type, orderId
        ) ?: return

        fragment.apply {
            applyPushMode(pushMode)
            pushFragmentHelper.addPendingFragment(this)
        }
        pushFragmentHelper.pushPendingFragments()
    }

    override fun pushFragmentAfterAnimation() {}

    override fun cleanVariable() {
        // Clears the collected job from the permission check.
        compositeJob.clear()
    }

    companion object {
        private val PERMISSION_ERRORS = setOf(PermissionError.BILLING, PermissionError.NON_AUCTION_MEMBER)
    }
}
