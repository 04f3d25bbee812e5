/*
 * Holds a fragment that was already built and, when executed, asks the contract to push it;
 * deep-link mode and the sign-in requirement both default to false.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment

class ShpPushFragmentTask(
    private val fragment: ShpFragment,
    private val isDeepLinkMode: Boolean = false,
    private val needSignIn: Boolean = false
) : ShpDeepLinkTask {
    override fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {
        behaviorContract.pushFragment(fragment, isDeepLinkMode, needSignIn)
    }
}
