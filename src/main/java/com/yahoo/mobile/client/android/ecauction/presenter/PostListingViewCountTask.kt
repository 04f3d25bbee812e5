/*
 * Reports a view of the listing to the player store, flagged as live when the presenter's player
 * type is STREAM. runCatching discards any exception, so a failed post never reaches the caller.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.LivePlayerStore
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager

/**
 * Posts a view count for the listing, ignoring any failure.
 */
class PostListingViewCountTask(
    private val playerStore: LivePlayerStore,
    private val appListingId: String,
    private val presenter: AucLivePlayerForViewerPresenter<*>
) {
    suspend operator fun invoke() {
        runCatching {
            val isLive = presenter.playerType == LiveMediaBrowserManager.PlayerType.STREAM
            playerStore.postListingViewCount(appListingId, isLive)
        }
    }
}
