/*
 * Opens the rating flow for one order from a deep link, with login and 2LC both required. For view
 * types other than BUYER, getPreRequiredDataInBackground first checks permissions and records a
 * BILLING error. pushFragmentsBeforeAnimation then queues the orders list, handing it any error,
 * and queues the order detail only when there is no error. pushFragmentAfterAnimation later adds
 * the rating dialog on top through the same helper. That helper is created only in
 * pushFragmentsBeforeAnimation, so the dialog cannot be pushed unless that method has run first.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyOrderDetailFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyOrdersFragmentV2
import com.yahoo.mobile.client.android.ecauction.fragments.AucRatingPostDialogFragment
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.repositories.PermissionRepository
import com.yahoo.mobile.client.android.ecauction.navigation.AucPushFragmentHelper
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PushFragmentHelper
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyPushMode

import kotlinx.coroutines.launch

class AucRatingPostDeepLinkRunnable(
    activity: FragmentActivity,
    targetTab: String,
    private val orderId: String,
    private val orderViewType: ECConstants.OrderViewType,
    isSplashEnd: Boolean,
    isRedirectFromApp: Boolean = false,
    private val permissionRepository: PermissionRepository = PermissionRepository()
) : AucDeepLinkRunnable(activity, isSplashEnd, targetTab, isRedirectFromApp) {

    companion object {
        /**
         * Both errors are sent to the repository, but only BILLING is kept from the result. A
         * result holding only NON_AUCTION_MEMBER still leads on with permissionError null.
         */
        private val PERMISSION_ERRORS = setOf(PermissionError.BILLING, PermissionError.NON_AUCTION_MEMBER)
    }

    /**
     * Null until pushFragmentsBeforeAnimation finds an ECSuperTabFragment; the dialog push after
     * the animation goes through this same instance.
     */
    private var pushFragmentHelper: PushFragmentHelper? = null
    private var ratingPostDialogFragment: AucRatingPostDialogFragment? = null
    private var myOrderDetailFragment: AucMyOrderDetailFragment? = null
    /**
     * Set only to BILLING, by the background check. Null means no blocking error and lets the
     * detail and the dialog be created.
     */
    private var permissionError: PermissionError? = null
    /**
     * Holds the permission-check coroutine so that cleanVariable can clear it along with the
     * fragment references.
     */
    private val compositeJob = CompositeJob()

    init {
        // Starts as not ready, unlike AucSomeoneLikesYourItemDeepLinkRunnable, which sets this
        // flag to true.
        isDeepLinkDataReady = false
    }

    // region Base AucDeepLinkRunnable override abstract functions and properties
    override fun isRequiredLogin(): Boolean = true
    override fun isRequired2LC(): Boolean = true

    override fun cleanVariable() {
        pushFragmentHelper = null
        myOrderDetailFragment = null
        ratingPostDialogFragment = null
        compositeJob.clear()
    }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
        // BUYER reports success at once, with no coroutine; every other view type goes through the
        // permission check.
        if (orderViewType == ECConstants.OrderViewType.BUYER) {
            // 買家不需檢查權限
            listener?.onFetchDataSuccess()
        } else {
            // Runs on the activity's lifecycleScope, so the check is cancelled if the activity is
            // destroyed.
            compositeJob += activity.lifecycleScope.launch {
                // 等到 Activity 進入 STARTED 狀態
                activity.lifecycle.withStarted { }
                // Any exception from the repository call becomes onFetchDataFail. An empty result
                // reports success with no error.
                runCatching {
                    permissionRepository.checkSpecifiedPermissionErrors(PERMISSION_ERRORS)
                }.onSuccess { permissionErrors ->
                    if (permissionErrors.contains(PermissionError.BILLING)) {
                        this@AucRatingPostDeepLinkRunnable.permissionError = PermissionError.BILLING
                    }
                    listener?.onFetchDataSuccess()
                }.onFailure {
                    // On failure, permissionError keeps whatever value it already had.
                    listener?.onFetchDataFail()
                }
            }
        }
    }

    override fun pushFragmentAfterAnimation() {
        // When BILLING was recorded, no dialog is built and ratingPostDialogFragment stays null.
        if (permissionError == null) {
            val dialogFragment = AucRatingPostDialogFragment.newInstance(orderId)
            ratingPostDialogFragment = dialogFragment
            pushFragmentHelper?.addPendingFragment(dialogFragment)?.pushPendingFragments()
        }
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // If there is no current tab fragment, or it is not an ECSuperTabFragment, nothing is
        // queued and pushFragmentHelper stays null.
        activity?.findNavigationController()?.currentTabFragment.run {
            if (this is ECSuperTabFragment) {
                pushFragmentHelper = AucPushFragmentHelper(this)
                val orderFragment = AucMyOrdersFragmentV2.newInstance(
                    pageType = orderViewType,
                    permissionError = permissionError
                )
                orderFragment.applyPushMode(pushMode)

                // The orders list is always queued first, so it sits below the detail page when
                // both are pushed.
                pushFragmentHelper?.addPendingFragment(orderFragment)
                if (permissionError == null) {
                    myOrderDetailFragment = AucMyOrderDetailFragment.newInstance(
                        pageType = AucMyOrderDetailFragment.PageType.ORDER_LIST,
                        viewType = orderViewType,
                        orderId = orderId
                    )
                }
                // With a detail queued, one pushPendingFragments call sends out the orders list
                // and then the detail together.
                myOrderDetailFragment?.run {
                    pushFragmentHelper?.addPendingFragment(this)
                    pushFragmentHelper?.pushPendingFragments()
                }
            }
        }
    }
    // endregion
}
