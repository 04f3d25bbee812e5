package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyPushMode

/**
 * <pre>
 * Capsule purpose to handle a simple deep link that
 * basically create a fragment for flow then controlled by [AucBasicDeepLinkRunnable].
 *
 * Typically, the [AucBasicDeepLinkRunnable] are the deep links we don't plan to handle some
 * special behavior and just need to do basic following actions:
 * 1. Click back button to close this page
 *
 * [AucBasicDeepLinkRunnable] help this activity deal with cleaning variable when back from
 * this page
 *
 * DO NOT USE THIS RUNNABLE, IF THE CHILD TAB & CHILD PAGE OF THIS DEEP LINK IS ALREADY EXISTED,
 * TYPICALLY, THIS LINK IS NOT A TOP FRAGMENT, ENTERING THIS LINK WILL CAUSE ANOTHER SAME DEEP LINK
 * TO BE CREATED ON TOP OF CURRENT EXISTED DEEP LINK ANOTHER SAME ONE.
 *
 * If you have [ECSuperFragment], use [ECSuperFragment.isSameContentFragment] to check before
 * [pushFragmentsBeforeAnimation]
 *
 * DO NOT USE [pushFragmentsBeforeAnimation] nor [pushFragmentAfterAnimation]
 * If you want to render the fragment with other information and promise that it creates only once
 * Overwrite [AucDeepLinkRunnable] instead
 * </pre>
 */
open class AucBasicDeepLinkRunnable(
    activity: FragmentActivity,
    private var targetFragment: Fragment?,
    isSplashEnd: Boolean,
    isRedirectFromApp : Boolean = false
) : AucDeepLinkRunnable(activity = activity, isSplashEnd = isSplashEnd, isRedirectFromApp = isRedirectFromApp) {

    /**
     * The basic flow needs neither login nor 2LC; subclasses override both to require them.
     */
    override fun isRequired2LC(): Boolean = false

    override fun isRequiredLogin(): Boolean = false

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
        // Don't have any special pre-required data in this deep link
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // This is a no-op when the runnable was built with a null fragment or cleanVariable has
        // already run.
        val targetFragment = this.targetFragment ?: return

        // With no navigation controller, topFragment is null. The same-content check then fails
        // and the fragment is still pushed.
        val navController = activity.findNavigationController()
        val topFragment = navController?.topFragment

        // In case [targetFragment] is not [topFragment] then stacked single [targetFragment]
        // In case [targetFragment] is [topFragment] and [targetFragment] is ECSuperFragment
        //   and use [ECSuperFragment.isSameContentFragment] to check
        if (targetFragment is ECSuperFragment
            && topFragment is ECSuperFragment
            && targetFragment.isSameContentFragment(topFragment)
        ) {
            // Pushing here would stack a second copy of the page already shown, so the deep link
            // only leaves the current page in place.
            return
        }

        // If topFragment is not same as the basic fragment of this model
        // or the topFragment is ECSuperFragment & it's not same as targetFragment,
        // we push targetFragment on the top page.
        targetFragment.applyPushMode(pushMode)
        // The push mode has to be applied before executing, or the fragment is pushed without it.
        executeDeepLinkChildFragment(targetFragment)
    }

    override fun pushFragmentAfterAnimation() {
        // Don't have any special controllable action after the fragment transition animation
    }

    override fun cleanVariable() {
        // This drops the reference so a later pushFragmentsBeforeAnimation does nothing instead of
        // reusing a stale fragment.
        targetFragment = null
    }
}
