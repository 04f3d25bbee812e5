/*
 * Contract the host's live screen implements on top of LivePlayerView. It covers stream start and
 * readiness callbacks, loading and confirmation dialogs, sharing, countdown and carousel toggles,
 * blocking users, and the won-bid animation. Several members share names with the viewer and
 * helper contracts, but this interface does not extend LivePlayerForViewerView, so a host screen
 * does not have to implement the viewer's playback members.
 */
package com.yahoo.mobile.client.android.ecauction.view

import android.view.TextureView
import com.yahoo.mobile.client.android.ecauction.fragments.AucModalDialogFragment
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes

interface LivePlayerForHostView : LivePlayerView {

    fun onLiveStreamStarted()
    fun onLiveStreamReady()
    fun dismissPlayerWithPostFragment(isPushPostPage: Boolean)
    fun hideLoading()
    fun showLoading()
    fun showCloseConfirmDialog()
    /**
     * The share content is nullable, so implementations have to handle a missing text.
     */
    fun shareToFacebook(content: String?)
    fun shareToLine(content: String?)
    fun showCopyLinkToast(content: String?)
    fun toggleCountDown(start: Boolean)
    fun takeScreenshot()
    fun showCarouselEditingDialog()
    fun showCarousel(isShow: Boolean)
    fun showBlockUserConfirmDialog(liveMessage: LiveMessage)
    fun updateOnlineUserCount(count: Int)
    /**
     * Both arguments are nullable here, unlike the viewer contract's version of this method.
     */
    fun showWonBidAnimation(attrs: SocketLiveAttributes?, liveListing: ECLiveListing?)
    fun showNetworkErrorDialog()
    fun showFragment(fragment: AucModalDialogFragment)
    /**
     * This restates a member inherited from LivePlayerView with override; it stays abstract here.
     */
    override fun progressTopStickyMessage()
    /**
     * Hands the screen's TextureView to the caller.
     */
    fun getPreview(): TextureView
    fun showBackSubmitErrorDialog(stringId: String?)
    fun showShareIconForPreparationView()
}
