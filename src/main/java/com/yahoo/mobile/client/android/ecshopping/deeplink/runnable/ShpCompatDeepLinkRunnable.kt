/*
 * Adapts a deep link behavior to the runnable flow: when the base runnable asks for fragments
 * before its animation, the behavior is executed with its contract instead of any fragment being
 * pushed here.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.runnable

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehavior
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

import kotlinx.coroutines.launch

/**
 * Designed for executing deeplink behavior
 * Execute the deeplink behavior in the lifecycle scope in order to support the suspend function
 */
@StabilityInferred(parameters = 0)
class ShpCompatDeepLinkRunnable(
    activity: FragmentActivity,
    val behavior: ShpDeepLinkBehavior,
    private val behaviorContract: ShpDeepLinkBehaviorContract,
    isSplashEnd: Boolean = false,
    targetTab: String? = null,
    isRedirectFromApp: Boolean = false
) : ShpDeepLinkRunnable(activity, isSplashEnd, targetTab, isRedirectFromApp) {

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // Launched in the lifecycle scope so the behavior can call suspend functions; the push
        // mode is ignored, this method returns before the behavior finishes, and the work is
        // cancelled if the activity is destroyed.
        activity.lifecycleScope.launch {
            behavior.execute(behaviorContract)
        }
    }
}
