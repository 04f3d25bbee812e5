package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.fragments.AucBoothFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob

import kotlinx.coroutines.launch

import retrofit2.HttpException

/**
 * Handles some pre-work that calls web api to get account id
 * from the screen name before creating [AucBoothFragment]
 */
internal class AucBoothWithScreenNameDeepLinkRunnable(
    activity: FragmentActivity,
    private val screenName: String,
    isSplashEnd: Boolean,
    isRedirectFromApp: Boolean = false,
) : AucDeepLinkRunnable(
    activity = activity,
    isSplashEnd = isSplashEnd,
    isRedirectFromApp = isRedirectFromApp,
) {

    override fun isRequiredLogin(): Boolean = false

    override fun isRequired2LC(): Boolean = false

    /**
     * The account id is not known until the API call returns. The flow must wait for the listener
     * instead of pushing at once.
     */
    init {
        // Because we need to call api to get account id
        // Do not have any predata
        isDeepLinkDataReady = false
    }

    private var targetFragment: AucBoothFragment? = null

    private val compositeJob = CompositeJob()

    /**
     * Call web api to get account id from screen name
     */
    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
        // The job is kept in compositeJob so cleanVariable can clear it together with the
        // fragment.
        compositeJob += activity.lifecycleScope.launch {
            // Wait until the activity is at least started
            activity.withStarted { }
            // The request is delayed until the activity reaches STARTED, so nothing runs while it
            // is only created or in the background.
            runCatching {
                ApiClient.getAccountEcidFromBoothScreenName(screenName)
            }.onSuccess {
                targetFragment = AucBoothFragment.newInstance(
                    ecid = it,
                )
                listener?.onFetchDataSuccess()
            }.onFailure {
                // An error is only parsed from an HttpException that has a response. Network and
                // other failures leave error null.
                val error = (it as? HttpException)?.response()?.let {
                    ApiClient.getErrors(it)?.firstOrNull()
                }

                // Without a parsed error there is nothing to show, so the fetch is reported as
                // failed.
                if (error == null) {
                    listener?.onFetchDataFail()
                } else {
                    // A known API error still counts as success. The booth page opens with no
                    // account id and shows the error.
                    targetFragment = AucBoothFragment.newInstance(
                       ecid = null,
                       error = error,
                    )
                    listener?.onFetchDataSuccess()
                }
            }
        }
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // This does nothing until one of the fetch callbacks has built the fragment.
        val targetFragment = this.targetFragment ?: return
        executeDeepLinkChildFragment(targetFragment)
    }

    override fun pushFragmentAfterAnimation() {
        // Don't have any special controllable action after the fragment transition animation
    }

    override fun cleanVariable() {
        // De-allocate fragment for incoming intent data.
        targetFragment = null
        compositeJob.clear()
    }
}
