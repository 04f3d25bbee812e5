/*
 * Opens the item page for the listingId given to the constructor, requiring login but not 2LC. No
 * data has to be fetched, so the ready flag is set at construction and the background hook is
 * empty. The only push happens before the animation, through the base class's
 * executeDeepLinkChildFragment.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragmentV2
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyPushMode

class AucSomeoneLikesYourItemDeepLinkRunnable(
    activity: FragmentActivity,
    isSplashAnimationEnded: Boolean,
    isRedirectFromApp: Boolean,
    private val listingId: String
) : AucDeepLinkRunnable(
    activity,
    isSplashAnimationEnded,
    targetTab = null,
    isRedirectFromApp = isRedirectFromApp
) {

    init {
        // True from the start because the listing ID already arrives in the constructor and
        // getPreRequiredDataInBackground does nothing.
        isDeepLinkDataReady = true
    }

    // region Base AucDeepLinkRunnable override abstract functions and properties
    override fun isRequiredLogin(): Boolean = true
    override fun isRequired2LC(): Boolean = false

    override fun cleanVariable() { }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) { }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        val itemPageFragment = AucItemPageContainerFragmentV2.newInstance(listingId)
        // The push mode given by the caller is applied before the page is handed to the base
        // class.
        itemPageFragment.applyPushMode(pushMode)
        executeDeepLinkChildFragment(itemPageFragment)
    }

    override fun pushFragmentAfterAnimation() { }
    // endregion
}
