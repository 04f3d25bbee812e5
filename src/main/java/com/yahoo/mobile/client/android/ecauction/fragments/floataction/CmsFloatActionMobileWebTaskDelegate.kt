package com.yahoo.mobile.client.android.ecauction.fragments.floataction

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.models.ECCmsWebContent
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecauction.util.WebViewUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Class for creating [ECBaseFragment] from [ECThemePromo] directly.
 *
 * @param themePromo [ECThemePromo] to map to fragment.
 *
 */
class CmsFloatActionMobileWebTaskDelegate(private val themePromo: ECThemePromo) : ThemePromoModuleTaskInterface<ECBaseFragment?> {
    /**
     * Suspends until the CMS request settles and resumes exactly once, with the mapped fragment on
     * success or null on error. It reads moduleId[0], so an empty moduleId list throws before any
     * request is made.
     */
    private suspend fun mapToFragment(): ECBaseFragment? {
        return suspendCoroutine { cont ->
            ApiClient.getInstance().getCmsWebContent(themePromo.moduleId[0] as String, themePromo.datakey)
                    .cast(ECCmsWebContent::class.java)
                    .toObservable()
                    .filter {
                        // Only a non-null link that opens in-app and is not a chat URL counts; if
                        // none passes, firstOrError reports an error and the result is null.
                        val link = it.f_link
                        link != null
                                && !WebViewUtils.shouldHandleByOutAppBrowser(link)
                                && !DeepLinkUtils.isChatUrl(link)
                    }
                    .firstOrError()
                    .subscribe(
                            { content ->
                                val fragment = content.f_link?.let { DeepLinkUtils.mappingUrlToFragment(it) }
                                // Deep-link mapping wins when it yields an ECBaseFragment;
                                // otherwise the link opens in a promotion web page tagged as a
                                // discover-banner referral.
                                cont.resume(fragment as? ECBaseFragment
                                        ?: ECPromotionWebPageFragment.newInstance(content.f_link, content.f_title, FlurryTracker.CampaignReferral.DISCOVER_BANNER))
                            }, { ex ->
                        val message = "Failed to convert link to corresponding fragment. Reason: $ex"
                        cont.resume(null)
                    })
        }
    }

    /**
     * Blocks the calling thread until the request finishes, with the coroutine on the main
     * dispatcher.
     */
    override fun execute(): ECBaseFragment? {
        return runBlocking(Dispatchers.Main) {
            mapToFragment()
        }
    }

    companion object {
        private const val TAG = "CmsFloatActionMobileWebTaskDelegate"
    }

}
