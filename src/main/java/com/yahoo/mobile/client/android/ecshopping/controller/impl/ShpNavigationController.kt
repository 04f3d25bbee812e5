/*
 * Pushes a fragment onto the navigation stack, optionally requiring sign-in first. The fragment is
 * flagged for deep-link mode up front. If sign-in is needed and the user is logged out, the push
 * is deferred until the login callback reports success; otherwise the push happens at once. In
 * both paths, deep-link pushes use the no-animation resource for enter and pop-enter.
 */
package com.yahoo.mobile.client.android.ecshopping.controller.impl

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun NavigationController.pushFragment(activity: FragmentActivity, fragment: ECSuperFragment, isDeepLinkMode: Boolean, needSignIn: Boolean) {
    // This is set before either branch, so the fragment carries the flag whether it is pushed now
    // or after login.
    fragment.isDeepLinkMode = isDeepLinkMode

    if (needSignIn && !ShpAccountManager.getInstance().isLogin) {
        ShpAccountManager.getInstance().askUserLogin(
            activity,
            object : ECSuperAccountStatusListener {
                override fun onLoggedIn() {
                    // The coroutine is tied to the activity's lifecycleScope, so if the activity
                    // is destroyed during the 500 ms wait, the push never happens.
                    activity.lifecycleScope.launch {
                        delay(500)
                        if (isDeepLinkMode) {
                            // this@pushFragment refers to the receiving NavigationController, not
                            // the coroutine scope.
                            this@pushFragment.pushChildFragment(fragment, enterAnimId = R.anim.ecsuper_no_anim, popEnterAnimId = R.anim.ecsuper_no_anim)
                        } else {
                            this@pushFragment.pushChildFragment(fragment)
                        }
                    }
                }

                // On logout or a cancelled login, only the default listener behavior runs, so the
                // fragment is never pushed.
                override fun onLoggedOut(notifyError: Boolean) {
                    super.onLoggedOut(notifyError)
                }

                override fun onLoginCancelled() {
                    super.onLoginCancelled()
                }
            }
        )
    } else {
        if (isDeepLinkMode) {
            this.pushChildFragment(fragment, enterAnimId = R.anim.ecsuper_no_anim, popEnterAnimId = R.anim.ecsuper_no_anim)
        } else {
            this.pushChildFragment(fragment)
        }
    }
}
