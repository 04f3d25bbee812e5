/*
 * Holds an ECSuperFragment with deep-link and sign-in flags and, when executed, passes all three
 * to the BehaviorContract's pushFragment.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior.task

import com.yahoo.mobile.client.android.ecshopping.behavior.BehaviorContract
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment

class PushFragmentTask @JvmOverloads constructor(private val fragment: ECSuperFragment,
                       private val isDeepLinkMode: Boolean = false,
                       private val needSignIn: Boolean = false) : ITask {
    override fun execute(behaviorContract: BehaviorContract) {
        behaviorContract.pushFragment(fragment, isDeepLinkMode, needSignIn)
    }
}
