/*
 * Builds the fragment for a CMS float-action promo by fetching web content for the promo's first
 * module id and its data key, then mapping the returned link to a deep-linked fragment or a
 * promotion web page. execute blocks the caller until this suspend mapping finishes, so the result
 * comes back synchronously as a fragment or null.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecauction.util.WebViewUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Class for creating [ECBaseFragment] from [ECThemePromo] directly.
 *
 * @param themePromo [ECThemePromo] to map to fragment.
 *
 */
class CmsFloatActionMobileWebTaskDelegate(private val themePromo: ECThemePromo) : ThemePromoModuleTaskInterface<ECBaseFragment?> {
    private suspend fun mapToFragment(): ECBaseFragment? {
        // Requires moduleIds to be non-null and non-empty; this lookup sits outside runCatching,
        // so a failure here propagates out of execute.
        val moduleId = themePromo.moduleIds!![0]
        // Any exception from the fetch is turned into null, so a failed request yields no
        // fragment.
        return runCatching {
            ApiClient.getCmsWebContent(moduleId, themePromo.dataKey.orEmpty())
        }.getOrNull()?.takeIf {
            // Only a non-null link that opens in-app and is not a chat URL counts; otherwise the
            // result is null.
            val link = it.link
            link != null
                    && !WebViewUtils.shouldHandleByOutAppBrowser(link)
                    && !DeepLinkUtils.isChatUrl(link)
        }?.let { content ->
            val fragment = content.link?.let { DeepLinkUtils.mappingUrlToFragment(it) }
            // When the link maps to no ECBaseFragment, a promotion web page tagged with the
            // discover-banner referral is built instead.
            fragment as? ECBaseFragment
                    ?: ECPromotionWebPageFragment.newInstance(content.link, content.title, FlurryTracker.CampaignReferral.DISCOVER_BANNER)
        }
    }

    override fun execute(): ECBaseFragment? {
        // Blocks the calling thread until mapToFragment completes on the main dispatcher.
        return runBlocking(Dispatchers.Main) {
            mapToFragment()
        }
    }

    companion object {
        private const val TAG = "CmsFloatActionMobileWebTaskDelegate"
    }

}
