/*
 * Handles a deep link into the my-account tab that opens an order list with an order detail on
 * top; it requires login, and isRequired2LC returns true. Views other than BUYER first send
 * PERMISSION_CHECK_RULES to ApiClient's permission check and record a matching code in errorCode.
 * pushFragmentsBeforeAnimation reads errorCode for two things: to pass a PermissionError to
 * AucMyOrdersFragment, and to decide whether the detail page is pushed. cleanVariable disposes the
 * subscription but leaves errorCode as it is.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyOrderDetailFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyOrdersFragment
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.util.extension.applyPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.jvm.JvmOverloads

/**
 * This deep link runnable opens the order detail page.
 * We need to trigger server api to check permission,
 * if a fail error code is found, pass the errorCode to MyOrdersFragment
 * Otherwise we also push ECMyOrderDetailFragment on top of MyOrdersFragment.
 * In BUYER view the permission check is skipped.
 */
class OrderDetailDeepLinkRunnable @JvmOverloads constructor(activity: FragmentActivity?,
                                                            private val orderId: String?,
                                                            private val type: OrderViewType,
                                                            isSplashEnd: Boolean,
                                                            isRedirectFromApp: Boolean = false)
    : AbsDeepLinkRunnable(activity, isSplashEnd, "tab_myaccount", isRedirectFromApp) {
    /**
     * An empty value means no listed code was found. In that case no PermissionError is passed and
     * the detail page is pushed.
     */
    private var errorCode = ""
    private var disposable: Disposable? = null

    init {
        isDeepLinkDataReady = false
    }

    override fun cleanVariable() {
        disposable?.dispose()
        disposable = null
    }

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {
        // In buyer mode, don't need to check permission
        if (type == OrderViewType.BUYER) {
            listener?.onFetchDataSuccess()
        } else {
            // Only delivery is moved to the main thread here; no subscribeOn is applied in this
            // call.
            disposable = ApiClient.getInstance().getPermissionCheckHasTargetErrorSingle(PERMISSION_CHECK_RULES)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The first check wins, so a result containing both codes records
                        // 10310008. A result with neither code leaves errorCode empty and still
                        // reports success.
                        if (it.contains("10310008")) {
                            errorCode = "10310008"
                        } else if (it.contains("10310026")) {
                            errorCode = "10310026"
                        }

                        listener?.onFetchDataSuccess()
                    }, {
                        // A failed request reports failure to the listener and leaves errorCode
                        // unchanged.
                        listener?.onFetchDataFail()
                    })
        }
    }

    override fun isRequired2LC(): Boolean {
        return true
    }

    override fun isRequiredLogin(): Boolean {
        return true
    }

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // If the activity, the navigation controller or the current tab controller is missing,
        // nothing is pushed.
        activity?.findNavigationController()?.currentTabFragmentController?.let {
            // BUYER never passes an error. For other types, takeIf turns an empty errorCode into
            // null, and a non-empty code is converted with PermissionError.from; for example,
            // "10310026" becomes PermissionError.from("10310026").
            val myOrders = when(type) {
                OrderViewType.BUYER -> AucMyOrdersFragment.newInstance(type)
                else -> AucMyOrdersFragment.newInstance(type, errorCode.takeIf { it.isNotEmpty() }?.let(PermissionError::from))
            }
            myOrders.applyPushMode(mode)

            // The list is pushed first, always as a deep link child even for redirects, so the
            // detail page lands on top of it.
            it.executeDeepLinkChildFragment(myOrders)

            // Push ECMyOrderDetailFragment only when errorCode is empty
            if (errorCode.isEmpty()) {
                // newInstance may return null; in that case only the order list is shown.
                val orderDetail = ECMyOrderDetailFragment.newInstance(
                        ECMyOrderDetailFragment.PageType.ORDER_LIST,
                        type,
                        orderId)
                orderDetail?.applyPushMode(mode)

                if (orderDetail != null) {
                    // Only the detail page switches between redirect and deep link pushing
                    // according to isRedirectFromApp.
                    if (isRedirectFromApp) {
                        executeRedirectLinkChildFragment(orderDetail)
                    } else {
                        executeDeepLinkChildFragment(orderDetail)
                    }
                }
            }
        }
    }

    override fun pushFragmentAfterAnimation() {
    }

    /**
     * These codes go to the permission check; the response is then searched for specific codes in
     * getPreRequiredDataInBackground.
     */
    companion object {
        // Total fail error code rules
        private val PERMISSION_CHECK_RULES = setOf<String>("10310008", "10310002", "10310015")
    }
}
