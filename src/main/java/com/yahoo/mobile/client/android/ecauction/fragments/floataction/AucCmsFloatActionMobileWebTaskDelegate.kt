/*
 * Builds a fragment for a mobile-web CMS promo: it fetches CMS web content by the promo's first
 * module id and data key, then routes the link, giving null for outside-browser or chat links, the
 * mapped app fragment when one exists, else a promotion web page.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecauction.util.WebViewUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

@StabilityInferred(parameters = 0)
class AucCmsFloatActionMobileWebTaskDelegate(private val themePromo: ECThemePromo) : AucThemePromoModuleTaskInterface<AucFragment> {

    /**Loads the CMS web content and maps its link to a fragment; null on failure or when the link is handled elsewhere*/
    private suspend fun mapToFragment(): AucFragment ? {
        return try {
            // Only the first module id is sent; absent values become empty strings.
            val id = themePromo.moduleIds?.firstOrNull() ?: ""
            val key = themePromo.dataKey ?: ""
            val webContent =
                ApiClient.getCmsWebContent(id, key)
            val link = webContent.link
            val title = webContent.title

            if (!link.isNullOrEmpty()) {
                when {
                    WebViewUtils.shouldHandleByOutAppBrowser(link) -> {
                        null
                    }
                    DeepLinkUtils.isChatUrl(link) -> {
                        null
                    }
                    else -> {
                        val fragment = DeepLinkUtils.mappingUrlToFragment(link)
                        // The mapped result may not be an AucFragment; such results and unmapped
                        // links both fall back to the web page with the content's title.
                        if (fragment != null && fragment is AucFragment) {
                            fragment
                        } else {
                            AucPromotionWebPageFragment.newInstance(link, title)
                        }
                    }
                }
            } else null
        }catch (e:Throwable){
            // Any throwable from fetching or mapping yields null instead of propagating.
            null
        }

    }

    @Throws(InterruptedException::class)
    override fun execute(): AucFragment ? {
        // Blocks the calling thread until the suspend fetch finishes on the main dispatcher;
        // runBlocking throws InterruptedException if that thread is interrupted.
        return runBlocking(Dispatchers.Main) {
            mapToFragment()
        }
    }
}
