/*
 * Opens the order-rating flow from a deep link. It places the my-orders list in the current tab,
 * the order detail on the top controller, and then a rating dialog over that detail. For non-buyer
 * orders a permission check runs first and may record an error code. A non-empty code makes the
 * list carry a PermissionError and drops both the detail page and the dialog. The dialog step
 * reads the detail fragment stored by pushFragmentsBeforeAnimation, so that push must run first;
 * cleanVariable clears these fields and disposes the pending request.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyOrderDetailFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECRatingPostDialogFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyOrdersFragment
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.util.extension.applyPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class RatingPostDeepLinkRunnable @JvmOverloads constructor(
    activity: FragmentActivity,
    targetTab: String,
    private val orderId: String,
    private val orderViewType: ECConstants.OrderViewType,
    isSplashEnd: Boolean,
    isRedirectFromApp: Boolean = false
) : AbsDeepLinkRunnable(activity, isSplashEnd, targetTab, isRedirectFromApp) {

    // Permission check rules queried for non-buyer orders
    private val permissionCheckRules = setOf("10310008", "10310002", "10310015")

    init {
        // Starts as not ready, unlike the liked-item runnable, because this link may depend on the
        // permission check done in getPreRequiredDataInBackground.
        isDeepLinkDataReady = false
    }

    /**
     * Empty means no permission problem. It is set only from the permission-check result and read
     * by both push methods to decide which fragments to create.
     */
    private var errorCode: String = ""
    /**
     * Keeps the permission-check subscription so cleanVariable can dispose it if the runnable is
     * cleared before the result arrives.
     */
    private var disposable: Disposable? = null

    private var myOrdersFragment: AucMyOrdersFragment? = null
    private var myOrderDetailFragment: ECMyOrderDetailFragment? = null
    private var ratingPostDialogFragment: ECRatingPostDialogFragment? = null

    private val requires2LC = true
    private val requiresLogin = true

    override fun isRequired2LC() = requires2LC

    override fun isRequiredLogin() = requiresLogin

    override fun cleanVariable() {
        myOrdersFragment = null
        myOrderDetailFragment = null
        ratingPostDialogFragment = null
        disposable?.dispose()
        disposable = null
    }

    override fun pushFragmentsBeforeAnimation(fragmentPushMode: FragmentPushMode?) {
        activity?.let {
            it.findNavigationController()?.let { navController ->
                val fragmentController = navController.topFragmentController ?: return
                val tabController = navController.currentTabFragmentController ?: return

                // Push MyOrdersFragment to current TabFragmentController
                myOrdersFragment = if (orderViewType == ECConstants.OrderViewType.BUYER) {
                    AucMyOrdersFragment.newInstance(orderViewType)
                } else {
                    // Only a non-empty errorCode becomes a PermissionError; otherwise null is
                    // passed. For example, errorCode "10310008" gives
                    // PermissionError.from("10310008").
                    AucMyOrdersFragment.newInstance(orderViewType, errorCode.takeIf { it.isNotEmpty() }?.let(PermissionError::from))
                }
                myOrdersFragment?.applyPushMode(fragmentPushMode)
                tabController.executeDeepLinkChildFragment(myOrdersFragment)

                // The detail fragment is pushed to the top controller below; it also serves as the
                // host for the dialog in pushFragmentAfterAnimation.
                if (errorCode.isEmpty()) {
                    // Create the order detail fragment that later hosts the rating dialog
                    myOrderDetailFragment =
                        ECMyOrderDetailFragment.newInstance(ECMyOrderDetailFragment.PageType.ORDER_LIST, orderViewType, orderId)
                }

                // The redirect variant is used only when isRedirectFromApp is set; both branches
                // receive the same detail fragment.
                if (isRedirectFromApp) {
                    fragmentController.executeRedirectLinkChildFragment(myOrderDetailFragment)
                } else {
                    fragmentController.executeDeepLinkChildFragment(myOrderDetailFragment)
                }
            }
        }
    }

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {

        // Buyer orders skip the permission check and report success at once, leaving errorCode
        // empty.
        if (orderViewType == ECConstants.OrderViewType.BUYER) {
            listener?.onFetchDataSuccess()
        } else {
            // observeOn moves result handling onto the Android main thread before errorCode is
            // written and the listener is called.
            disposable = ApiClient.getInstance().getPermissionCheckHasTargetErrorSingle(permissionCheckRules)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ errorRule ->

                    if (errorRule.contains("10310008")) {
                        // "10310008" is checked first, so a result containing both codes keeps
                        // "10310008". A result with neither leaves errorCode empty and still
                        // counts as success.
                        errorCode = "10310008"
                    } else if (errorRule.contains("10310026")) {
                        errorCode = "10310026"
                    }
                    listener?.onFetchDataSuccess()
                }, {
                    // A failed request leaves errorCode unchanged and reports failure instead of
                    // success.
                    listener?.onFetchDataFail()
                })
        }
    }

    override fun pushFragmentAfterAnimation() {
        // This is the same condition that created myOrderDetailFragment; the ?. call below skips
        // the dialog if that fragment was never created.
        if (TextUtils.isEmpty(errorCode)) {
            ratingPostDialogFragment = ECRatingPostDialogFragment.newInstance(orderId, orderViewType)
            myOrderDetailFragment?.executeDeepLinkChildFragment(ratingPostDialogFragment)
        }
    }
}
