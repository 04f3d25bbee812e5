/*
 * Wraps an ECSuperFragment as a FragmentController, handing all standard controller work to
 * DefaultFragmentController built on the same fragment. It adds deep-link and redirect forwarding,
 * and reads search condition and tracking data live from the fragment.
 */
package com.yahoo.mobile.client.android.ecauction.controller.impl

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.DefaultFragmentController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentController
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData

class AucFragmentController(
    private val fragment: ECSuperFragment
) : FragmentController by DefaultFragmentController(fragment) {

    /**
     * Forwards only when the wrapped fragment is an ECBaseFragment; for any other ECSuperFragment
     * the call does nothing.
     */
    fun executeDeepLinkChildFragment(fragmentToLink: Fragment?) {
        (fragment as? ECBaseFragment)?.executeDeepLinkChildFragment(fragmentToLink)
    }

    fun executeRedirectLinkChildFragment(redirectFragment: Fragment?) {
        (fragment as? ECBaseFragment)?.executeRedirectLinkChildFragment(redirectFragment)
    }

    /**
     * Read from the fragment on each access, so later changes to the fragment show up here.
     */
    override val searchCondition: MNCConditionData get() = fragment.searchConditionData

    override val trackingParams: MNCTrackingParams get() = fragment.searchTrackingParams
}
