/*
 * Opens a chat with a peer user from a deep link and attaches an order that the signed-in user
 * bought from that peer. getPreRequiredDataInBackground waits for the activity to start, loads the
 * order and the user's ecid in parallel, checks who is buyer and seller, and builds the chat
 * fragment. The fragment is kept in chatMessageFragment until pushFragmentsBeforeAnimation pushes
 * it, and cleanVariable drops it and clears the launched job.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class AucChatWithAppendingOrderIdDeepLinkRunnable(
    activity: FragmentActivity,
    private val peerUserId: String,
    private val orderId: String,
    isSplashEnd: Boolean,
    isRedirectFromApp: Boolean,
) : AucDeepLinkRunnable(activity, isSplashEnd, "tab_chat", isRedirectFromApp) {
    /**
     * Stays null until a fetch succeeds.
     */
    private var chatMessageFragment: DialogFragment? = null

    init {
        // Starts as not ready, because the fragment only exists after the background fetch.
        isDeepLinkDataReady = false
    }

    private val invalidOrderError = Throwable("invalid order")

    private val compositeJob = CompositeJob()

    /**
     * Both requests run at the same time inside coroutineScope, so a failure in one of them
     * propagates to the caller.
     */
    private suspend fun getIds(orderId: String): Triple<String, String, String> = coroutineScope {
        val orderDeferred = async {
            ApiClient.getOrderInfo(orderId)
        }
        val ecidDeferred = async {
            AucAccountManager.getInstance().getEcid()
        }
        val order = orderDeferred.await()
        val ecid = ecidDeferred.await()

        // ifEmpty turns an empty ecid into null, so a missing or empty ecid throws
        // invalidOrderError.
        val buyerEcid = order?.buyer?.ecid?.ifEmpty { null } ?: throw invalidOrderError
        val sellerEcid = order?.seller?.ecid?.ifEmpty { null } ?: throw invalidOrderError
        return@coroutineScope Triple(buyerEcid, sellerEcid, ecid)
    }

    private suspend fun getOrderDetailDialogFragment(): DialogFragment {
        val (buyerECID, sellerECID, ecid) = getIds(orderId)

        // For example, with ecid "A", buyer "A", seller "B" and peerUserId "B", the check passes.
        // If peerUserId is "C", it throws IllegalStateException, and the runCatching in
        // getPreRequiredDataInBackground reports that as a failure.
        check (buyerECID == ecid && sellerECID == peerUserId) { "not buyer" }

        return AucTripleDotsUtils.createSingleTypeChannelFragment(
            peerUserId,
            TDSMessageContentOrder(
                id = orderId,
                role = ECConstants.OrderViewType.BUYER.value,
            ),
        ) ?: throw IllegalStateException("channel fragment is null")
    }

    override fun cleanVariable() {
        chatMessageFragment = null
        compositeJob.clear()
    }

    override fun isRequiredLogin(): Boolean {
        return true
    }

    override fun isRequired2LC(): Boolean {
        return true
    }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
        // The job is added to compositeJob so that cleanVariable can clear it.
        compositeJob += activity.lifecycleScope.launch {
            // Wait until the activity is at least STARTED before fetching
            activity.withStarted { }
            runCatching {
                getOrderDetailDialogFragment()
            }.onSuccess {
                chatMessageFragment = it
                listener?.onFetchDataSuccess()
            }.onFailure {
                listener?.onFetchDataFail()
            }
        }
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // Pushes nothing if the fetch has not succeeded.
        val chatMessageFragment = chatMessageFragment ?: return
        executeDeepLinkChildFragment(chatMessageFragment)
    }

    override fun pushFragmentAfterAnimation() {
        /* no op */
    }
}
