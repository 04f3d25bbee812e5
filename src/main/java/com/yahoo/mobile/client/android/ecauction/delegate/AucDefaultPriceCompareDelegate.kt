/*
 * Gives the price-comparison module its navigation: product items open as pushed fragments, and
 * web links lead to login, an in-app deep link or a Custom Tab. showWebPage first checks the host
 * against the login domain. It then requests the link through the injected OkHttp client and tries
 * the link's url query parameter as a deep link. If that fails, it falls back to a Custom Tab with
 * the yellow toolbar. Both methods do nothing when the fragment has no activity or context.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.network.AucHttpClientRegistry
import com.yahoo.mobile.client.android.ecauction.util.extension.pushFragment
import com.yahoo.mobile.client.android.ecauction.util.extension.requestUrl
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.monocle.pricecomparison.listener.IMNCPriceCompareDelegate
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import okhttp3.OkHttpClient

class AucDefaultPriceCompareDelegate(
    private val fragment: AucFragment,
    private val okHttpClient: OkHttpClient = AucHttpClientRegistry.httpClient
) : IMNCPriceCompareDelegate {

    private val colorSchemeParams: CustomTabColorSchemeParams = CustomTabColorSchemeParams.Builder()
        .setToolbarColor(color(R.color.auc_yellow))
        .build()

    override fun showPriceCompareProductItemPage(product: MNCPriceCompareProduct) {
        val activity = fragment.activity ?: return
        val context = fragment.context ?: return
        product.pushFragment(activity, context)
    }

    override fun showWebPage(url: String): Boolean {
        val activity = fragment.activity ?: return false
        val context = fragment.context ?: return false
        // A parse failure becomes a null host, which is then checked as-is.
        val host = runCatching { Uri.parse(url).host }.getOrNull()
        if (AucEndpointManager.isLoginDomain(host)) {
            AucAccountManager.instance.askUserLogin(activity)
            return true
        }
        // Extract the "url" query parameter value
        val uri = Uri.parse(url)
        val targetUrl = uri.getQueryParameter("url") ?: url
        // The original, still-wrapped URL is requested here, not targetUrl.
        requestUrl(activity, okHttpClient, url)

        // Try handling the URL as an internal deep link
        val deepLinkHandled = activity.runDeepLink(
            url = targetUrl,
            throwOut = false,
        )
        // The Custom Tab opens uri, the full original link, not the unwrapped targetUrl.
        if (!deepLinkHandled) {
            // If not handled, open the external url with custom tabs
            CustomTabsIntent.Builder()
                .setDefaultColorSchemeParams(colorSchemeParams)
                .setStartAnimations(context, R.anim.auc_enter, R.anim.auc_exit)
                .setExitAnimations(context, R.anim.auc_slide_left_in, R.anim.auc_slide_right_out)
                .build()
                .launchUrl(context, uri)
        }
        // Once attached, the link always counts as handled, whichever path took it.
        return true
    }
}
