/*
 * Extends the viewer contract with tools for a helper in a live room: screenshots, carousel
 * editing, blocking a message's user, product status from an id set and the online user count.
 */
package com.yahoo.mobile.client.android.ecauction.view

import com.yahoo.mobile.client.android.ecauction.models.LiveMessage

interface LivePlayerForHelperView : LivePlayerForViewerView {
    fun takeScreenshot()
    fun showCarouselEditingDialog()
    fun showBlockUserConfirmDialog(liveMessage: LiveMessage)
    fun updateLivedProductStatus(livedProductIdSet: Set<String>)
    fun updateOnlineUserCount(count: Int)
}
