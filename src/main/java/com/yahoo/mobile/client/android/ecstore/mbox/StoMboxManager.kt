package com.yahoo.mobile.client.android.ecstore.mbox

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.notification.MboxConfig
import com.yahoo.mobile.client.android.libs.ecmix.mbox.ECSuperMboxManager
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.mbox.model.MboxUserInfo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Message box state of the Store property: the signed-in user's mbox identity and the count of
 * messages not seen yet, which ECSuperMboxManager keeps for the badges.
 */
object StoMboxManager {

    private val scope = MainScope()

    /**
     * Null unless logged in with a non-empty account guid and a non-empty cookie.
     */
    fun getMboxUserInfo(): MboxUserInfo? {
        val accountManager = StoAccountManager.getInstance()
        if (!accountManager.isLogin()) return null
        val yid = accountManager.getActiveAccountGuid()
        val cookie = accountManager.getFullCookies()
        return if (!yid.isNullOrEmpty() && cookie.isNotEmpty()) MboxUserInfo(cookie, yid) else null
    }

    /**
     * Refreshes the count of the categories that MboxConfig counts as unread. Each call launches
     * its own request; a failed request leaves the last count in place.
     */
    fun updateNotSeenMessageCount() {
        scope.launch {
            runCatching {
                ECSuperMboxManager.updateUnseenMessageCount(
                    ECSuperProperty.Store,
                    getMboxUserInfo(),
                    MboxConfig.getUnreadCountCategories()
                )
            }
        }
    }
}
