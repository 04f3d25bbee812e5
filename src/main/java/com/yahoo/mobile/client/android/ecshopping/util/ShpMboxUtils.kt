package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus
import com.yahoo.mobile.client.android.mbox.model.MboxUserInfo
import com.yahoo.mobile.client.android.mbox.network.MboxClientAdapter

object ShpMboxUtils {

    private val clientAdapter: MboxClientAdapter by lazy {
        MboxClientAdapter()
    }

    fun getMoxUserInfo(): MboxUserInfo? {
        // Without an active account there is no user info at all.
        val guid = ShpAccountManager.instance.activeAccountGuid ?: return null
        return MboxUserInfo(ShpAccountManager.instance.fullCookies, guid)
    }

    fun getUnseenMessagesCount(userInfo: MboxUserInfo, responseListener: MboxClientAdapter.ResponseListener) {
        // If the category is missing or empty, no request is made and the listener is never
        // called.
        ShpConstants.RIVENDELL_APP_ID_CATEGORY_MAP["publishhistory.twshopping"]?.let {
            if (it.isNotEmpty()) {
                clientAdapter.getUnseenMessagesCount(userInfo.cookie, it, null, responseListener)
            }
        }
    }

    fun updateMessageStatus(data: ShpNotification, userInfo: MboxUserInfo, responseListener: MboxClientAdapter.ResponseListener) {
        // A missing message id is still sent, as an empty string.
        clientAdapter.updateMessageStatus(userInfo.cookie, data.gcmMessageId ?: "", MboxMessageStatus.Clicked, responseListener)
    }
}
