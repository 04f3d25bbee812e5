/*
 * Deep-link handler for the "tab_myaccount" tab that requires login and 2LC, while its
 * fragment-push, cleanup and background-fetch hooks do nothing, leaving all work to
 * AbsDeepLinkRunnable.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class MyAccountDeepLinkRunnable(activity: FragmentActivity?, isSplashEnd: Boolean) :
    AbsDeepLinkRunnable(activity, isSplashEnd, "tab_myaccount", false) {

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {}

    override fun pushFragmentAfterAnimation() {}

    override fun isRequired2LC() = true

    override fun isRequiredLogin() = true

    override fun cleanVariable() {}

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {

    }

}
