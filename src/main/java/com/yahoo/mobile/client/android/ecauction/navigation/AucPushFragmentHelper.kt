/*
 * Steps in when a fragment is pushed onto a tab's stack. An AucMainPostFragmentV2 is not pushed as
 * given; instead the post controller shows the post screen, using a bundle built by the
 * MainPostFragmentFactory this class delegates to. True means the push was handled here; false
 * leaves it to PushFragmentHelper.
 */
package com.yahoo.mobile.client.android.ecauction.navigation

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.controller.findPostController
import com.yahoo.mobile.client.android.ecauction.factory.MainPostFragmentFactory
import com.yahoo.mobile.client.android.ecauction.factory.PostFragmentFactory
import com.yahoo.mobile.client.android.ecauction.fragments.AucMainPostFragmentV2
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PushFragmentHelper

class AucPushFragmentHelper(tabFragment: ECSuperTabFragment) :
        PushFragmentHelper(tabFragment), PostFragmentFactory by MainPostFragmentFactory() {

    override fun onPushChildFragment(topFragment: Fragment, pendingFragment: Fragment): Boolean {
        if (pendingFragment is AucMainPostFragmentV2) {
            // If the activity or post controller is null nothing is shown, yet true is still
            // returned, so the pending fragment is not pushed.
            topFragment.activity?.findPostController()?.
                    showPostFragmentOnPermissionGranted(createBundle())
            return true
        }
        return false
    }
}
