/*
 * Opens a price-compare product. With no item URL, it pushes a chart fragment built from the group
 * id and encoded title. Otherwise it takes the url query parameter as the target and fires a
 * background GET on the item URL. It then tries a deep link and falls back to a Custom Tab with a
 * yellow toolbar.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucSearchPriceCompareChartFragment
import com.yahoo.mobile.client.android.ecauction.network.AucHttpClientRegistry
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

private val colorSchemeParams: CustomTabColorSchemeParams =
    CustomTabColorSchemeParams.Builder()
        .setToolbarColor(color(R.color.auc_yellow))
        .build()

fun MNCPriceCompareProduct.pushFragment(
    activity: FragmentActivity,
    context: Context = activity
) {
    val itemUrl = itemUrl
    // A missing group id, title or navigation controller silently aborts this branch.
    if (itemUrl.isNullOrEmpty()) {
        val productGroupId = productGroupId ?: return
        val encodedTitle = encodedTitle ?: return
        val navigationController = activity.findNavigationController() ?: return

        val fragment = AucSearchPriceCompareChartFragment.newInstance(
            MNCPartnerSearchConditionData().apply {
                this.productGroupId = productGroupId
                this.encodedTitle = encodedTitle
            }
        )

        navigationController.pushChildFragment(fragment)
        return
    }

    // For example, an item URL ending in ?url=X yields X. Without that parameter, nothing happens,
    // not even the request.
    val aucUrl = Uri.parse(itemUrl).getQueryParameter("url")
    if (aucUrl == null) {
        return
    }

    // The request is not awaited, so it goes out whichever navigation path follows.
    requestUrl(
        activity = activity,
        client = AucHttpClientRegistry.httpClient,
        feebeeUrl = itemUrl
    )

    // A handled deep link ends here. Otherwise the URL opens in a Custom Tab.
    if (activity.runDeepLink(aucUrl, false, false)) {
        return
    }

    val customTabsIntent = CustomTabsIntent.Builder()
        .setDefaultColorSchemeParams(colorSchemeParams)
        .setStartAnimations(
            context,
            R.anim.auc_enter,
            R.anim.auc_exit
        )
        .setExitAnimations(
            context,
            R.anim.auc_slide_left_in,
            R.anim.auc_slide_right_out
        )
        .build()

    customTabsIntent.launchUrl(context, Uri.parse(aucUrl))
}

fun requestUrl(
    activity: FragmentActivity,
    client: OkHttpClient,
    feebeeUrl: String
) {
    // The coroutine is tied to the activity, so destroying it before the call completes cancels
    // the request.
    activity.lifecycleScope.launch {
        // Wait until the activity is at least started
        activity.withStarted { }
        withContext(Dispatchers.IO) {
            // Any network failure is caught and the result is discarded, so callers never see
            // errors.
            runCatching {
                client.newCall(
                    Request.Builder()
                        .url(feebeeUrl)
                        .build()
                ).execute()
            }
        }
    }
}
