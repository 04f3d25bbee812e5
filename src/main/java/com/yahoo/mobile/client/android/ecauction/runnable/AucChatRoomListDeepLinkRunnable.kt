/*
 * Handles a deep link to the chat room list under the "tab_chat" tab, needs login and 2LC, and
 * always passes false for isRedirectFromApp. Its fetch, cleanup and push hooks are all empty.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class AucChatRoomListDeepLinkRunnable constructor(
    activity: FragmentActivity,
    isSplashEnd: Boolean,
) :
    AucDeepLinkRunnable(activity, isSplashEnd, "tab_chat", false) {
    override fun isRequiredLogin(): Boolean = true
    override fun isRequired2LC(): Boolean = true

    override fun cleanVariable() {

    }

    /**
     * The listener is never called here, so no success or failure is reported.
     */
    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {

    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {

    }

    override fun pushFragmentAfterAnimation() {}
}
