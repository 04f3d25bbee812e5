/*
 * Contract for the viewer's live player screen. It exposes the video container and the hosting
 * activity, receives media session metadata and playback state, and is told to update chat,
 * bidding, likes, the player panel, picture-in-picture and navigation. LivePlayerForHelperView
 * extends it, so a helper screen must implement all of these members as well. The showFragment
 * overloads differ only in parameter types (a link, a link with two hooks, an AucFragment, or a
 * modal dialog fragment), so the arguments decide which one is called.
 */
package com.yahoo.mobile.client.android.ecauction.view

import android.app.Activity
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.ViewGroup
import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucModalDialogFragment
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager

interface LivePlayerForViewerView : LivePlayerView {

    /**
     * Declared as a property, so an implementer can back it with a view field or a getter.
     */
    val videoContainer: ViewGroup

    val viewActivity: Activity

    fun setLikeCount(likeCount: Int)
    fun closePIP()
    fun onMetadataChanged(metadata: MediaMetadataCompat)
    /**
     * The state is nullable, so implementers must cope with a missing playback state.
     */
    fun onPlaybackStateChanged(state: PlaybackStateCompat?)
    /**
     * sellerScreenName may be null.
     */
    fun onBuyNowButtonClicked(
        listingItem: AucListingItem,
        sellerScreenName: String?)

    fun showCheckOutPage(screenName: String)
    fun showHostInfoDialog(liveHost: ECLiveHost?, isLike: Boolean)
    fun showLoading()
    fun hideLoading()
    fun showCloseConfirmDialog()
    fun transitPeekViewAnimationToEnd()
    fun addRemindFavoriteHostMsg()
    fun toPIP(liveRoom: ECLiveRoom)
    fun addWonBidMsg(liveListing: ECLiveListing)
    fun showRoomNotExistView()
    fun onBiddingSuccess(
        listingItem: AucListingItem,
        liveListing: ECLiveListing,
        currentEntryListing: Boolean,
    )

    fun onBiddingError(error: Throwable, listingId: String)
    fun updateLiveHostAlertDialogLikeStatus(isLike: Boolean)
    fun showHostErrorMessage()
    fun sendMail(mail: String, title: String, content: String)
    /**
     * Position, total duration and buffer percentage arrive together, so the panel is updated in
     * one call.
     */
    fun updatePlayerPanel(currentPosition: Int, totalDuration: Int, currentBufferPercentage: Int)
    fun setupSwitchMode(playerType: LiveMediaBrowserManager.PlayerType)
    fun showFragment(link: String)
    /**
     * The two lambdas give the caller hooks named beforeRun and beforeSwitch. When they run is up
     * to the implementer.
     */
    fun showFragment(link: String, beforeRun: () -> Unit, beforeSwitch: () -> Unit)
    fun initializePlayerPanel()
    fun toFullScreen()
    fun askUserLogin()
    fun showBidButton()
    fun hideBidButton()
    fun showBiddingInput(isShow: Boolean)
    /**
     * Unlike the other actions this returns a Boolean, which tells the caller the outcome of the
     * like emoji request.
     */
    fun playLikeEmoji(): Boolean
    fun setMessageConfirmBtnStyle(isBidBtn: Boolean)
    fun clearTopStickyMessage()
    /**
     * The pair is androidx.core.util.Pair: first is the AucListingItem and second is the
     * ECLiveListing. holderPrice may be null.
     */
    fun setupBiddingPanel(productInfo: Pair<AucListingItem, ECLiveListing>, holderPrice: Int?)
    fun clearInputMsg()
    fun clearMessages()
    fun showReportDialog(liveRoom: ECLiveRoom)
    fun showBidFeatureCue(type: Int, msg: String?)
    fun showFragment(fragment: AucFragment)
    fun showFragment(fragment: AucModalDialogFragment)
    /**
     * Both arguments are non-null here, unlike the host contract's version.
     */
    fun showWonBidAnimation(attrs: SocketLiveAttributes, liveListing: ECLiveListing)
    fun launchExternalWebClient(url: String)
    /**
     * The url is nullable, so implementers must handle a missing image address.
     */
    fun showDefaultImage(url: String?)
    fun launchDeeplink(url: String)
}
