/*
 * Opens a chat with peerUserId about a given order from a deep link, after checking that the order
 * really is between the signed-in user and that peer. getPreRequiredDataInBackground subscribes to
 * the buyer-view check, which falls back to the seller-view check. Whichever check succeeds stores
 * the created chat fragment in chatMessageFragment before the listener hears of success.
 * pushFragmentsBeforeAnimation then hands that stored fragment to the top fragment controller, so
 * it has something to push only after a successful fetch, and cleanVariable drops the fragment and
 * cancels the pending request.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.rx2.rxMaybe

internal class ChatWithAppendingOrderIdDeepLinkRunnable(
    activity: FragmentActivity?,
    private val peerUserId: String,
    private val orderId: String,
    isSplashEnd: Boolean,
    isRedirectFromApp: Boolean
) : AbsDeepLinkRunnable(activity, isSplashEnd, "tab_chat", isRedirectFromApp) {

    private var chatMessageFragment: DialogFragment? = null
    private var disposable: Disposable? = null
    /**
     * Shared failure returned when the order lacks a buyer or seller id; in the buyer view it also
     * triggers the seller fallback, since that fallback catches every error.
     */
    private val invalidOrderError = Single.error<DialogFragment>(Throwable("invalid order"))

    init {
        // Starts as not ready; nothing in this class sets it back to true.
        isDeepLinkDataReady = false
    }

    // Tries the order as the buyer first; on any failure falls back to the seller view.
    private val viewAsBuyerOrderDetailCompletable: Completable
        get() = ApiClient.getInstance().getOrderDetail(orderId, ECConstants.OrderViewType.BUYER, false)
            .zipWith(ECAccountManager.getInstance().getEcidSingle(), { t1: ECOrder?, t2: String? -> Pair(t1, t2) })
            .flatMap<DialogFragment> { pairData ->
                val order = pairData.first
                val myEcid = pairData.second
                // orEmpty then ifEmpty maps both a null and an empty id to null, so for example a
                // buyer id of "" fails as an invalid order.
                val buyerId = order?.buyer?.id.orEmpty().ifEmpty { null } ?: return@flatMap invalidOrderError
                val sellerId = order?.seller?.id.orEmpty().ifEmpty { null } ?: return@flatMap invalidOrderError

                // Example: with buyer "a", seller "b", signed-in ecid "a" and peer "b", this
                // matches; with ecid "b" and peer "a", this fails with not buyer and the seller
                // view matches instead.
                if (buyerId == myEcid && sellerId == peerUserId) {
                    // If no fragment is created, rxMaybe completes empty and toSingle turns that
                    // into an error, which also sends control on to the seller view.
                    return@flatMap rxMaybe { AucTripleDotsUtils.createSingleTypeChannelFragment(peerUserId, TDSMessageContentOrder(peerUserId, 0)) }.toSingle()
                } else {
                    return@flatMap Single.error<DialogFragment>(Throwable("not buyer"))
                }
            }.doOnSuccess { chatMessageFragment = it }.ignoreElement().onErrorResumeNext { viewAsSellerOrderDetailSingle }

    /**
     * Mirror of the buyer check with the roles swapped and no further fallback, so its error is
     * what reaches onFetchDataFail.
     */
    private val viewAsSellerOrderDetailSingle: Completable
        get() = ApiClient.getInstance().getOrderDetail(orderId, ECConstants.OrderViewType.SELLER, false)
            .zipWith(ECAccountManager.getInstance().getEcidSingle(), { t1: ECOrder?, t2: String? -> Pair(t1, t2) })
            .flatMap<DialogFragment> { pairData ->
                val order = pairData.first
                val myEcid = pairData.second
                val buyerId = order?.buyer?.id.orEmpty().ifEmpty { null } ?: return@flatMap invalidOrderError
                val sellerId = order?.seller?.id.orEmpty().ifEmpty { null } ?: return@flatMap invalidOrderError

                if (buyerId == peerUserId && sellerId == myEcid) {
                    return@flatMap rxMaybe { AucTripleDotsUtils.createSingleTypeChannelFragment(peerUserId, TDSMessageContentOrder(peerUserId, 1)) }.toSingle()
                } else {
                    return@flatMap Single.error<DialogFragment>(Throwable("not seller"))
                }
            }.doOnSuccess { chatMessageFragment = it }.ignoreElement()

    override fun isRequiredLogin(): Boolean = true

    override fun isRequired2LC(): Boolean = true

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {
        // Kept so cleanVariable can cancel the request; success is reported only after doOnSuccess
        // has stored the fragment.
        disposable = viewAsBuyerOrderDetailCompletable
            .subscribe({
                listener?.onFetchDataSuccess()
            }, {
                listener?.onFetchDataFail()
            })
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // Does nothing unless both the activity and a fetched fragment exist.
        activity?.let { activity ->
            chatMessageFragment?.let { messageFragment ->
                activity.findNavigationController()?.topFragmentController?.run {
                    if (isRedirectFromApp) {
                        executeRedirectLinkChildFragment(messageFragment)
                    } else {
                        executeDeepLinkChildFragment(messageFragment)
                    }
                }
            }
        }
    }

    override fun pushFragmentAfterAnimation() {

    }

    override fun cleanVariable() {
        chatMessageFragment = null
        // Disposing stops an in-flight fetch from calling the listener or storing a fragment
        // later.
        disposable?.dispose()
        disposable = null
    }
}
