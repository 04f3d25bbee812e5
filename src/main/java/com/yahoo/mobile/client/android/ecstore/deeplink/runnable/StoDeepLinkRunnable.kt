/*
 * Base for the app's deep link runnables: it fills the ECSuperDeepLinkRunnable hooks with no-op
 * defaults, so subclasses override only the steps they need, usually pushFragmentsBeforeAnimation.
 * It also supplies a plain PushFragmentHelper for a tab fragment.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PushFragmentHelper

/**
 * The super class for deep link open the corresponding activity.
 */
abstract class StoDeepLinkRunnable(
    activity: FragmentActivity,
    isRequired2LC: Boolean = false,
    name: String? = null,
    isRequiredLogin: Boolean = false
) : ECSuperDeepLinkRunnable(activity, isRequired2LC, name, isRequiredLogin) {

    private var isRequired2LC: Boolean = false
    private var isRequiredLogin: Boolean = false

    override fun isRequired2LC(): Boolean = isRequired2LC

    override fun isRequiredLogin(): Boolean = isRequiredLogin

    /**
     * Empty by default; subclasses put their navigation and tracking here.
     */
    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {}

    override fun pushFragmentAfterAnimation() {}

    /**
     * Does no background prefetch and never calls the listener here, so a subclass that needs data
     * before pushing must override this.
     */
    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {}

    /**
     * Builds a new helper on each call, bound to the given tab fragment.
     */
    override fun onCreatePushFragmentHelper(tabFragment: ECSuperTabFragment): PushFragmentHelper =
        PushFragmentHelper(tabFragment)

    override fun cleanVariable() {}
}
