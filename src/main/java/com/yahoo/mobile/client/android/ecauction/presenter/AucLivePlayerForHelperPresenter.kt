/*
 * Extends the viewer presenter of a live auction room so that an authorized host helper gets host
 * controls, while other users keep the viewer behavior of the superclass. Most overrides first
 * check isHostAuthorized() and either run the helper path or hand off to super. Helper actions
 * reach the room as raw messages built by LiveRawMessageManager and passed to sendLiveRawMessage,
 * or as host-named chat messages passed to sendLiveMessage. Async work runs in viewModelScope and
 * is added to compositeJob. Results reach the screen only through the nullable view, so nothing is
 * shown once it is detached.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import android.os.Bundle

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveRawMessageManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucLiveEndFragment
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.LivePlayerForHelperTracker
import com.yahoo.mobile.client.android.ecauction.tracking.LivePlayerForViewerTracker
import com.yahoo.mobile.client.android.ecauction.ui.LiveCarouselTextView
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForHelperView
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucLivePlayerForViewerViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.live.LiveMessageManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import java.util.HashSet

import kotlin.math.max

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class AucLivePlayerForHelperPresenter(
    viewModel: AucLivePlayerForViewerViewModel,
    liveRoom: ECLiveRoom
) : AucLivePlayerForViewerPresenter<LivePlayerForHelperView>(viewModel, liveRoom),
    LiveCarouselTextView.CarouselEventListener {

    /**
     * Refuses with an attention toast when the store reports another property product. Otherwise
     * it waits for the first basic listing item and takes a screenshot, or shows the start-failed
     * toast if getting that item throws.
     */
    private fun startFastPost() {
        if (playerStore.hasOtherPropertyProduct()) {
            view?.showToast(
                R.string.auc_fast_post_screen_disable_with_other_property_product,
                ToastStyle.Attention
            )
            return
        }
        compositeJob += viewModelScope.launch {
            runCatching {
                // first() throws if the flow completes without emitting, and runCatching turns
                // that into the failure toast.
                playerStore.getFirstBasicListingItemFlow().first()
            }
                .onSuccess {
                    view?.takeScreenshot()
                }
                .onFailure {
                    view?.showToast(
                        R.string.auc_fast_post_screen_start_failed,
                        ToastStyle.Attention
                    )
                }
        }
    }

    fun getLiveRoomId(): String {
        // Falls back to an empty string while no live room is loaded.
        return playerStore.liveRoom?.id ?: ""
    }

    /**
     * Does nothing unless the user is an authorized helper and a view is attached.
     */
    fun onFastPostClicked() {
        if (!isHostAuthorized()) {
            return
        }
        view?.let {
            startFastPost()
        }
    }

    fun onLogScreen() {
        playerStore.liveRoom?.let {
            AucFirebaseTracker.logScreenLiveRoom(it)
        }
    }

    /**
     * The success toast appears only when blockUser returns true; a false result or a thrown error
     * ends silently.
     */
    fun onConfirmBlockUser(liveMessage: LiveMessage) {
        compositeJob += viewModelScope.launch {
            runCatching {
                LiveMessageManager.blockUser(liveMessage.creator)
            }
                .onSuccess {
                    if (it) {
                        view?.showToast(
                            string(
                                R.string.auc_live_block_user_success_toast,
                                liveMessage.nickname ?: ""
                            )
                        )
                    }
                }
        }
    }

    fun onConfirmChangeCarousel(carousel: String?) {
        val msg = LiveRawMessageManager.createCarouselMsg(carousel)
        // An empty message from the manager is not sent.
        if (msg.isNotEmpty()) {
            sendLiveRawMessage(msg)
        }
    }

    /**
     * get live listing's id and add to soldIds
     */
    override fun onGetHistoryRawDataMsgsCompleted() {
        // Before delegating to super, it collects the app listing ids of every listing already
        // announced in the seller history and marks them on the view. Using a set means a listing
        // announced twice is counted once. Messages whose live listing id matches no known listing
        // are skipped.
        if (isHostAuthorized()) {
            view?.let {
                val soldIds = HashSet<String>()
                val msgs = playerStore.getHistorySellerListingMessagesAll()
                msgs.forEach { message ->
                    val liveListingId = LiveRawMessageManager.getLiveListingId(message.rawData.jsonText)
                    playerStore.getLiveListingByLiveListingId(liveListingId)?.appListingId?.let { appListingId ->
                        soldIds.add(appListingId)
                    }
                }
                it.updateLivedProductStatus(soldIds)
            }
        }
        super.onGetHistoryRawDataMsgsCompleted()
    }

    override fun onCloseBidConfirm(liveListing: ECLiveListing) {
        if (!isHostAuthorized()) {
            return
        }
        (tracker as LivePlayerForHelperTracker).logCloseBidConfirm(
            liveListing.appListingId, liveListing.name, playerStore.liveRoom?.id
        )
        super.onCloseBidConfirm(liveListing)
    }

    override fun onEnterEditMode() {
        if (!isHostAuthorized()) {
            return
        }
        view?.showCarouselEditingDialog()
    }

    /**
     * For a helper, a click makes the listing the current live product and broadcasts it as the
     * item on sale. Viewers keep the normal buy flow.
     */
    override fun onProductClicked(liveListing: ECLiveListing, buyButtonText: String) {
        if (isHostAuthorized()) {
            view?.let {
                it.updateCurrentLiveProduct(liveListing)
                val msg = LiveRawMessageManager.createSellingListingMsg(
                    playerStore.getIdByAppListingId(liveListing.appListingId ?: "")
                )
                sendLiveRawMessage(msg)
            }
        } else {
            super.onProductClicked(liveListing, buyButtonText)
        }
    }

    override fun onMessageLongClicked(liveMessage: LiveMessage) {
        if (!isHostAuthorized()) {
            return
        }
        // The block dialog is offered only for user messages that have a creator, since blocking
        // needs that creator.
        if (view != null && liveMessage.creator != null && "userMessage" == liveMessage.type) {
            view?.showBlockUserConfirmDialog(liveMessage)
        }
    }

    override fun shouldShowFollowHost(): Boolean {
        // Helpers do not get follow or like reminders for the host.
        return !isHostHelper()
    }

    override fun shouldRemindLikeHost(): Boolean {
        return !isHostHelper()
    }

    override fun onActionBtnClicked(liveListing: ECLiveListing) {
        if (isHostAuthorized()) {
            // Returns silently when closing is unavailable or already in progress, so the panel is
            // not opened a second time for a listing that is already closing.
            if (!ECLiveUtils.isCloseBiddingAvailable(liveListing) ||
                playerStore.isProductBiddingClosing(liveListing)
            ) {
                return
            }
            (tracker as LivePlayerForHelperTracker).logCloseBidBtnClick(
                liveListing.appListingId, liveListing.name, playerStore.liveRoom?.id
            )
            view?.showCloseBiddingPanel(liveListing)
        } else {
            super.onActionBtnClicked(liveListing)
        }
    }

    override fun onConfirmSendMessage(msg: String) {
        val host = playerStore.getLiveHost()
        // Sends as the host only when host data is loaded; otherwise the message goes out as an
        // ordinary viewer message.
        if (isHostAuthorized() && host != null) {
            val msgModel = LiveMessage.createHostMsg(host.name, msg)
            sendLiveMessage(msgModel)
        } else {
            super.onConfirmSendMessage(msg)
        }
    }

    override fun generateTracker(): LivePlayerForViewerTracker {
        return if (isHostAuthorized()) {
            LivePlayerForHelperTracker()
        } else {
            super.generateTracker()
        }
    }

    override fun onSessionEvent(event: String, extras: Bundle) {
        // Viewers in non-dogfood builds get the superclass handling. Helpers and dogfood builds
        // read the concurrent-user count, so a reported count of 5 shows 4, and a count of 0 shows
        // 0.
        if (!isHostAuthorized() && !ECSuperEnvironment.buildType.isDogfood()) {
            super.onSessionEvent(event, extras)
            return
        }

        when (event) {
            "live_statistics_ccu" -> {
                val usersCount = extras.getInt(event)
                // shown as one less than the reported count, never below zero
                view?.updateOnlineUserCount(max(0, usersCount - 1))
            }
            else -> super.onSessionEvent(event, extras)
        }
    }

    override fun showEndFragment() {
        if (isHostAuthorized()) {
            // Shows loading and refreshes the room, then opens the end fragment with the refreshed
            // room. Because runCatching absorbs a failure, hideLoading still runs when the refresh
            // fails, and in that case no fragment is shown.
            compositeJob += viewModelScope.launch {
                view?.showLoading()
                runCatching {
                    playerStore.refreshLiveRoom().first()
                }.onSuccess {
                    view?.let { v ->
                        playerStore.liveRoom?.let { room ->
                            v.showFragment(AucLiveEndFragment.newInstance(room, true))
                        }
                    }
                }
                view?.hideLoading()
            }
        } else {
            super.showEndFragment()
        }
    }

    companion object {
        private const val TAG = "LivePlayerForHelperPresenter"
    }
}
