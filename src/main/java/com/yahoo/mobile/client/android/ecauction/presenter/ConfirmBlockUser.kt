/*
 * Blocks a chat message's creator through LiveMessageManager inside runCatching, so a thrown error
 * becomes a failed Result instead of propagating out of this suspend call.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage
import com.yahoo.mobile.client.android.libs.live.LiveMessageManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

internal suspend fun AucLivePlayerForHostPresenter.confirmBlockUser(liveMessage: LiveMessage) = runCatching {
    LiveMessageManager.blockUser(liveMessage.creator)
}.onSuccess { isBlocked ->
    if (isBlocked) {
        // Runs only when blockUser returned true; a null view skips the toast, which names the
        // blocked user by nickname.
        view?.showToast(
            string(
                R.string.auc_live_block_user_success_toast,
                liveMessage.nickname
            )
        )
    }
}.onFailure { ex ->
    ex.toString()
}
