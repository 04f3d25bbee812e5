/*
 * Opens a booth screen for the current user's ecid from a deep link, after login.
 * getPreRequiredDataInBackground waits until the activity is started, awaits the shared ecid from
 * ApiClient, stores it and reports success or failure to the listener.
 * pushFragmentsBeforeAnimation later reads that stored ecid. cleanVariable cancels pending work
 * and resets the ecid.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.fragments.AucBoothFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyPushMode
import kotlinx.coroutines.launch

class AucNewFansDeepLinkRunnable constructor(
    activity: FragmentActivity,
    isSplashAnimationEnded: Boolean,
    isRedirectFromApp: Boolean
) : AucDeepLinkRunnable(activity, isSplashAnimationEnded, "tab_myaccount", isRedirectFromApp) {

    companion object {
        private const val TAG = "NewFansDeepLinkRunnable"
    }

    /**
     * Set only when the fetch succeeds. It stays null after a failure, so no fragment is pushed.
     */
    private var ecid: String? = null

    /**
     * Tracks the fetch coroutine so cleanVariable can clear it.
     */
    private val compositeJob: CompositeJob = CompositeJob()

    override fun cleanVariable() {
        compositeJob.clear()
        ecid = null
    }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
        compositeJob += activity.lifecycleScope.launch {
            // Wait until the activity is at least started before fetching the ecid
            activity.withStarted {}

            // Any exception thrown by the await becomes a failure and goes to onFetchDataFail
            // instead of escaping the coroutine.
            val result = runCatching {
                ApiClient.ecidDeferred.await()
            }

            result.fold(
                onSuccess = {
                    ecid = it
                    listener?.onFetchDataSuccess()
                },
                onFailure = {
                    listener?.onFetchDataFail()
                }
            )
        }
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // A null or empty ecid pushes nothing.
        ecid?.takeUnless { it.isEmpty() }?.let {
            val fragment = AucBoothFragment.newInstance(it)
            fragment.applyPushMode(pushMode)
            executeDeepLinkChildFragment(fragment)
        }
    }

    override fun pushFragmentAfterAnimation() {}

    private var isRequired2LC: Boolean = false

    private val isRequiredLogin: Boolean = true

    override fun isRequired2LC(): Boolean {
        return isRequired2LC
    }

    override fun isRequiredLogin(): Boolean {
        return isRequiredLogin
    }

    init {
        // Marks the data as not ready when the object is built, before any fetch has run.
        isDeepLinkDataReady = false
    }
}
