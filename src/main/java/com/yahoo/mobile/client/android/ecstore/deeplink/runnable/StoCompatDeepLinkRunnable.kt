/*
 * Base for deep link runnables driven by DeepLinkArgs: it takes the push delay and the login
 * requirement from the args. It also gives subclasses one shared tracker for logging once they
 * have pushed their screen.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.deeplink.openDelayInMillis

/**
 * The super class for deep link open the corresponding activity.
 */
abstract class StoCompatDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    isRequired2LC: Boolean = false,
    name: String? = null,
    isRequiredLogin: Boolean = false
) : StoDeepLinkRunnable(activity, isRequired2LC, name, isRequiredLogin) {

    /**
     * One tracker per runnable instance, used by subclasses inside pushFragmentsBeforeAnimation.
     */
    protected val tracker = StoDeepLinkTracker()

    override val fragmentPushDelayDuration: Long get() = args.openDelayInMillis

    /**
     * Answers from the args, so the isRequiredLogin constructor argument does not decide this for
     * subclasses.
     */
    override fun isRequiredLogin(): Boolean = args.isRequiredLogin()
}
