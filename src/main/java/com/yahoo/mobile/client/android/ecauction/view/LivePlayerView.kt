/*
 * Declares the calls that drive a live-stream player screen. They cover closing it, switching
 * between the CLEAN and NORMAL view modes, and adding chat messages. They also show toasts,
 * banners and share choices, update view counts, like counts, follow state and the product list,
 * and show or hide panels, message input and a socket debug view. The interface holds no state; an
 * implementing screen keeps whatever these calls change.
 */
package com.yahoo.mobile.client.android.ecauction.view

import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.ecauction.models.ECCmsLiveBanner
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage
import com.yahoo.mobile.client.android.ecauction.ui.ECLiveMorePopupWindow
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle

interface LivePlayerView {

    /**
     * Marks an Int as a view mode; with SOURCE retention it is only seen by source tooling and is
     * gone at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ViewMode

    fun close()
    fun switchViewMode(@ViewMode mode: Int)
    fun onInputMessageReachMaxCharactersLimit(content: String)
    fun addMsg(liveMsg: LiveMessage)
    fun showShareLiveChooser(link: String)
    fun showCarousel(msg: String)
    /**
     * Takes a string resource id plus a style, while the overload below takes ready text and no
     * style.
     */
    fun showToast(@StringRes resId: Int, style: ToastStyle)
    fun showToast(message: String)
    fun updateViewCount(viewCount: Int)
    fun updateProduct(currentProduct: ECLiveListing, isFromCarouselTabClick: Boolean)
    fun progressTopStickyMessage()
    fun showCmsLiveBanner(ecCmsLiveBanner: ECCmsLiveBanner)
    fun hideLiveBanner()
    fun updateFollowStatus(isFollowed: Boolean)
    fun onChatRoomRetryFail()
    fun dismissChatRetryView()
    fun showMoreOptions(moreOptions: ArrayList<ECLiveMorePopupWindow.LiveMoreOption>)
    fun showCloseBiddingError(throwable: Throwable)
    fun showCloseBiddingSuccess()
    fun clearBidTopStickyMessage()
    fun initializeProductEntry(live: List<ECLiveListing>)
    fun updateProductModule(listings: List<ECLiveListing>)
    fun updateCurrentLiveProduct(listing: ECLiveListing)
    fun showLivePanel(show: Boolean)
    fun showCloseBiddingPanel(lot: ECLiveListing)
    fun updateProductStatus(productId: String)
    fun showLiveHost(host: ECLiveHost, isFriend: Boolean)
    fun showMessageInput(show: Boolean)
    fun increaseLikeCount(likeCount: Int)
    fun scrollToCurrentProduct()
    fun addAsWatchedLive(liveRoomId: String)
    fun initSocketDebugView()
    fun switchSocketDebugView()
    fun addSocketDebugMsg(content: String)
    fun toggleProductModuleView(visible: Boolean)

    companion object {
        const val CLEAN = 0
        const val NORMAL = 1
    }
}
