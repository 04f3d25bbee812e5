/*
 * Responds to a tap on "more" in the profile introduction by opening the introduction fragment
 * with the current profile's background URL and description.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.ui.C2cProfileIntroductionView

internal class IntroEventListener(private val fragment: C2cProfileFragment) : C2cProfileIntroductionView.EventListener {
    /**
     * Nothing opens when the current profile value is null or is not a TDSImUser.
     */
    override fun onMoreClicked() {
        (fragment.viewModel.c2cProfile.value as? TDSImUser)?.let { user ->
            C2cProfileIntroFragment.newInstance(user.backgroundImage?.url, user.description)
                .show(fragment.childFragmentManager, "C2cProfileIntroFragment")
        }
    }
}
