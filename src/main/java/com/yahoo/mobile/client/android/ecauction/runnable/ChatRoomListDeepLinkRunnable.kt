package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

/**
 * This class implements the responsibility of AbsDeepLinkRunnable
 */

class ChatRoomListDeepLinkRunnable(activity: FragmentActivity?, isSplashEnd: Boolean) : AbsDeepLinkRunnable(activity, isSplashEnd, "tab_chat", false) {

    /**
     * Opens the chat tab itself with no extra fragment, so nothing is fetched or pushed; only
     * login and 2LC are enforced.
     */
    private val isRequiredLogin: Boolean = true

    private val isRequired2LC: Boolean = true

    override fun isRequiredLogin(): Boolean {
       return isRequiredLogin
    }

    override fun isRequired2LC(): Boolean {
        return isRequired2LC
    }

    override fun cleanVariable() {
        // currently there is no need to clear variable.
    }

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {
        // currently there is no need to prefetch any data.
    }

    /**
     * Tab switching is handled by the base class from "tab_chat", so no fragment is pushed.
     */
    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
    }

    override fun pushFragmentAfterAnimation() {
        // empty
    }
}
