/*
 * Connects the logged-in auction account to the message-box client. getMboxUserInfo turns the
 * account's cookies and guid into an MboxUserInfo. Both the click-status update and the
 * unseen-count refresh start from that value, so neither reaches the server with a user when
 * nobody is logged in. The one shared instance is created lazily under a class lock. Unseen-count
 * refreshes run as coroutines on the main scope that the instance owns.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.ecmix.mbox.ECSuperMboxManager
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.mbox.model.MboxApiResponse
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus
import com.yahoo.mobile.client.android.mbox.model.MboxUserInfo
import com.yahoo.mobile.client.android.mbox.network.MboxClientAdapter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MboxManager private constructor() {
    companion object {
        @Volatile var sInstance: MboxManager? = null

        val instance: MboxManager
            get() {
                // Reads the volatile field once into a local. The second read inside the lock
                // stops two threads that both saw null from each creating an instance.
                var instance = sInstance
                if (instance == null) {
                    synchronized(MboxManager::class.java) {
                        instance = sInstance
                        if (instance == null) {
                            instance = MboxManager()
                            sInstance = instance
                        }
                    }
                }
                return instance!!
            }
    }

    private val scope = MainScope()

    fun getMboxUserInfo(): MboxUserInfo? {
        if (AucAccountManager.getInstance().isLogin()) {
            AucAccountManager.getInstance().getActiveAccountGuid()?.let { yid ->
                val cookie = AucAccountManager.getInstance().getFullCookies()
                // Returns null unless both the cookie string and the guid are non-empty. A
                // logged-in account whose guid is null skips this block and reaches the final
                // null.
                return if (cookie.isNotEmpty() && yid.isNotEmpty()) {
                    MboxUserInfo(cookie, yid)
                } else {
                    null
                }
            }
        }

        return null
    }

    fun updateMboxMessageStatus(messageId: String?) {
        // Null or empty ids return before any account lookup or network call.
        if (messageId.isNullOrEmpty()) return

        getMboxUserInfo()?.let { userInfo ->
            userInfo.cookie?.let { cookie ->
                MboxClientAdapter().updateMessageStatus(
                    cookie,
                    messageId,
                    MboxMessageStatus.Clicked,
                    object : MboxClientAdapter.ResponseListener {
                        // Both callbacks are empty, so the caller never learns whether the click
                        // status was stored.
                        override fun onSucceed(response: MboxApiResponse) {}

                        override fun onFailed(error: Throwable) {}
                    }
                )
            }
        }
    }

    /**
     * All four categories share one publish-history group and are passed to every unseen-count
     * refresh. The list is built on first use.
     */
    private val rivendellCategories by lazy {
        listOf(
            MboxCategory("publishhistory.twauctions", "personal"),
            MboxCategory("publishhistory.twauctions", "broadcast"),
            MboxCategory("publishhistory.twauctions", "target"),
            MboxCategory("publishhistory.twauctions", "announcement"),
        )
    }

    fun updateUnseenMessagesCount() {
        // Each call launches its own coroutine, so several calls in a row each run a separate
        // delayed refresh.
        scope.launch {
            // Any exception from the delay or the refresh is caught and reported with its toString
            // as the error source. This includes cancellation of the scope.
            runCatching {
                // wait for 1 second before updating
                delay(1_000)
                ECSuperMboxManager.updateUnseenMessageCount(
                    ECSuperProperty.Auction,
                    getMboxUserInfo(),
                    rivendellCategories
                )
            }.onFailure { e ->
                ErrorHandleUtils.sendSplunkTrack(
                    msg = "MboxGetUnseenMessagesCountFail",
                    errorCode = "",
                    errorSource = e.toString()
                )
            }
        }
    }
}
