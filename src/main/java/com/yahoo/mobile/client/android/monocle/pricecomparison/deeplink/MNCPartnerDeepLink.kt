package com.yahoo.mobile.client.android.monocle.pricecomparison.deeplink

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.fragment.MNCPriceCompareWebPageFragment
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData

/**
 * Data class of the result of parsing MNCPartner deep link URL.
 *
 * @property url The deep link URL.
 * @property type The type of this deep link. Refer to [MNCPartnerDeepLinkType].
 * @property conditionData Search condition data. Only available if [type] is [MNCPartnerDeepLinkType.Chart],
 * [MNCPartnerDeepLinkType.SimilarProduct], or [MNCPartnerDeepLinkType.SearchResult]. Otherwise, it is always null.
 * @property product Product data. Only available if [type] is [MNCPartnerDeepLinkType.Product]. Otherwise, it is always null.
 */
data class MNCPartnerDeepLink(
    val url: String,
    val type: MNCPartnerDeepLinkType,
    val conditionData: MNCPartnerSearchConditionData?,
    val product: MNCProduct?
) {

    /**
     * Create a [MNCPriceCompareWebPageFragment] with this [MNCPartnerDeepLink.url].
     *
     * @param listener [MNCPriceCompareWebPageFragment.EventListener] instance for [MNCPriceCompareWebPageFragment]
     * to notify result or error.
     * @return An instance of [MNCPriceCompareWebPageFragment].
     */
    fun createWebPageFragment(listener: MNCPriceCompareWebPageFragment.EventListener?): MNCPriceCompareWebPageFragment {
        // The fragment always loads the raw deep link URL, whatever the type, so Product and
        // Invalid links can still be shown as a web page. The second argument is always true here.
        // The listener is set after creation, so passing null leaves eventListener null.
        return MNCPriceCompareWebPageFragment.newInstance(url, true).apply {
            setEventListener(listener)
        }
    }
}
