/*
 * Turns a promotion deep link into a screen by loading CMS content for moduleId and dataKey and
 * picking the fragment that its link points to. getPreRequiredDataInBackground runs the fetch on a
 * main-thread coroutine, stores the chosen fragment in targetFragment and reports success or
 * failure to the delegate. pushFragmentsBeforeAnimation then pushes that stored fragment, so it
 * only shows something after a successful fetch. cleanVariable cancels any fetch still running, so
 * a late result is never stored or reported.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import android.annotation.SuppressLint
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.fragments.ECPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.models.ECCmsWebContent
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.applyPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Promotion WEB Runnable
 */

class PromotionWebRunnable(
        activity: FragmentActivity,
        private val moduleId: String?,
        private val dataKey: String?,
        isSplashEnd: Boolean,
        private val referral: FlurryTracker.CampaignReferral
) : AbsDeepLinkRunnable(activity, isSplashEnd, false) {

    companion object {
        private const val TAG = "PromotionWebRunnable"
    }

    /**
     * Returned by isRequired2LC and isRequiredLogin; nothing in this class sets either flag to
     * true.
     */
    private var required2LC = false
    private var requiredLogin = false

    private var targetFragment: Fragment? = null

    private val scope = MainScope()
    private var fetchJob: Job? = null

    /**
     * The target screen is only known after the fetch, so the runnable starts with its data marked
     * as not ready.
     */
    init {
        isDeepLinkDataReady = false
    }

    override fun isRequired2LC(): Boolean {
        return required2LC
    }

    override fun isRequiredLogin(): Boolean {
        return requiredLogin
    }

    override fun cleanVariable() {
        fetchJob?.cancel()
        fetchJob = null
    }

    override fun getPreRequiredDataInBackground(delegate: AbsDeepLinkRunnable.FetchDataResultListener?) {
        // If either key is missing, the method returns without calling the delegate, so neither
        // success nor failure is reported.
        if (moduleId == null || dataKey == null) return
        // Cancelling the previous job leaves only the latest fetch able to write targetFragment
        // and call the delegate.
        fetchJob?.cancel()
        fetchJob = scope.launch {
            try {
                // Content with an empty link counts as a failed fetch.
                val webContent = (ApiClient.getCmsPromotionContentModel(moduleId, dataKey) as? ECCmsWebContent)
                    ?.takeIf { !it.link.isNullOrEmpty() }
                    ?: throw NoSuchElementException("no promotion web content")
                // The link was already checked to be non-empty above, so orEmpty only satisfies
                // the nullable type.
                val link = webContent.link.orEmpty()
                val fragment: Fragment? = if (DeepLinkUtils.isChatUrl(link)) {
                    // The peer id is the last path segment of the link, so a link whose path ends
                    // in /abc gives abc; an empty or missing segment is sent to the failure
                    // branch.
                    val peerUserId = Uri.parse(link).lastPathSegment?.takeIf { it.isNotEmpty() }
                        ?: throw RuntimeException("peerUserId is null or empty")
                    AucTripleDotsUtils.createSingleTypeChannelFragment(peerUserId)
                } else {
                    // Links that map to no known fragment fall back to a web page fragment that
                    // shows the link with the content title and the campaign referral.
                    DeepLinkUtils.mappingUrlToFragment(link)
                        ?: ECPromotionWebPageFragment.newInstance(link, webContent.title, referral)
                }
                targetFragment = fragment
                // The fragment is stored either way, but success is only reported while the
                // runnable is alive; a null activity still passes this check.
                if (!isDestroyed && activity?.isFinishing != true) {
                    delegate?.onFetchDataSuccess()
                }
            } catch (e: CancellationException) {
                // Cancellation from cleanVariable or from a newer fetch is rethrown, so it ends
                // the job quietly instead of reporting a failure.
                throw e
            } catch (throwable: Throwable) {
                // Any other error, including missing content, an empty link or an empty peer id,
                // is reported as a failed fetch.
                delegate?.onFetchDataFail()
            }
        }
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // If the fetch never succeeded, targetFragment is null and nothing is pushed.
        targetFragment?.let { fragment ->
            fragment.applyPushMode(pushMode)
            executeDeepLinkChildFragment(fragment)
        }
    }

    override fun pushFragmentAfterAnimation() {
        // Nothing
    }
}
