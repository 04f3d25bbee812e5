package com.yahoo.mobile.client.android.ecauction.runnable

import android.annotation.SuppressLint
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.fragments.ECPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.models.ECCmsWebContent
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.IfElse
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.applyPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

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
     * Never set here, so this link asks for neither login nor 2LC.
     */
    private var required2LC = false
    private var requiredLogin = false

    private var targetFragment: Fragment? = null

    private val compositeDisposable = CompositeDisposable()

    /**
     * Starts not ready: the target fragment only exists once the CMS content has been fetched and
     * mapped below.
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

    /**
     * Disposing the pending fetch here keeps its callbacks from reaching a delegate after cleanup.
     */
    override fun cleanVariable() {
        compositeDisposable.clear()
    }

    @SuppressLint("CheckResult")
    override fun getPreRequiredDataInBackground(delegate: AbsDeepLinkRunnable.FetchDataResultListener?) {
        // With either id missing nothing is fetched and neither delegate callback fires.
        if (moduleId != null && dataKey != null) {
            // Content with an empty f_link is dropped by the filter, so firstOrError fails and the
            // delegate gets onFetchDataFail.
            compositeDisposable.add(ApiClient.getInstance().getCmsPromotionContentModel(moduleId, dataKey)
                    .cast(ECCmsWebContent::class.java)
                    .filter { webContent -> !webContent.f_link.isNullOrEmpty() }
                    .toObservable()
                    .firstOrError()
                    .observeOn(AndroidSchedulers.mainThread())
                    .lift(IfElse(
                            Predicate { webContent -> webContent.f_link?.let { DeepLinkUtils.isChatUrl(it) } ?: false },
                            Function { webContent ->
                                val peerUserId = Uri.parse(webContent.f_link).lastPathSegment?.takeIf { it.isNotEmpty() }
                                        ?: throw RuntimeException("peerUserId is null or empty")

                                // Blocks until the channel fragment is built; this branch runs
                                // after observeOn, so it blocks the main thread.
                                return@Function AucTripleDotsUtils.createSingleTypeChannelFragment(peerUserId).blockingGet()
                            },
                            Function { webContent ->
                                webContent.f_link?.let { DeepLinkUtils.mappingUrlToFragment(it) }
                                        ?: ECPromotionWebPageFragment.newInstance(webContent.f_link, webContent.f_title, referral)
                            }
                    ))
                    .doOnSuccess { fragment -> this.targetFragment = fragment }
                    .subscribe({
                        // Success is reported only while this runnable and its activity are still
                        // alive; otherwise the fetched fragment stays unused.
                        if (!isDestroyed && activity?.isFinishing != true) {
                            delegate?.onFetchDataSuccess()
                        }
                    }, { throwable ->
                        delegate?.onFetchDataFail()
                    }))
        }
    }

    /**
     * Does nothing until the fetch has succeeded and set targetFragment.
     */
    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        targetFragment?.let { fragment ->
            fragment.applyPushMode(pushMode)
            activity?.findNavigationController()?.currentTabFragmentController?.executeDeepLinkChildFragment(fragment)
        }
    }

    override fun pushFragmentAfterAnimation() {
        // Nothing
    }
}
