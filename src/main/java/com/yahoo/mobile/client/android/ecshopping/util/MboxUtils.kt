/*
 * Wraps message box client calls for the active shopping account. getMoxUserInfo builds the
 * MboxUserInfo that the other two calls take. Both calls share one MboxClientAdapter, created
 * lazily on first use, and results come back through the caller's ResponseListener.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECNotification
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus
import com.yahoo.mobile.client.android.mbox.model.MboxUserInfo
import com.yahoo.mobile.client.android.mbox.network.MboxClientAdapter

import kotlin.jvm.JvmStatic

object MboxUtils {

    private val clientAdapter: MboxClientAdapter by lazy { MboxClientAdapter() }

    @JvmStatic
    fun getUnseenMessagesCount(userInfo: MboxUserInfo, responseListener: MboxClientAdapter.ResponseListener) {
        val appId = "publishhistory.twshopping"
        // If the app id maps to no categories or to an empty list, no request is made and the
        // listener is never called.
        val categories = ECConstants.RIVENDELL_APP_ID_CATEGORY_MAP[appId] as List<MboxCategory>?
        if (categories != null && categories.isNotEmpty()) {
            clientAdapter.getUnseenMessagesCount(userInfo.cookie, categories, null, responseListener)
        }
    }

    @JvmStatic
    fun updateMessageStatus(data: ECNotification, userInfo: MboxUserInfo, responseListener: MboxClientAdapter.ResponseListener) {
        clientAdapter.updateMessageStatus(userInfo.cookie, data.gcmMessageId, MboxMessageStatus.Clicked, responseListener)
    }

    fun getMoxUserInfo(): MboxUserInfo? {
        // Returns null when no account is active; the cookies are read only after this check.
        val activeAccountId = ShpAccountManager.instance.activeAccountGuid ?: return null
        val cookie = ShpAccountManager.instance.fullCookies

        return MboxUserInfo(cookie, activeAccountId)
    }
}
