/*
 * Renders the item page's special-offer marketing content list inside the shop theme. Each click
 * may open the content's url in a web page fragment and logs a tracking event.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.ecshopping.composable.ShpMarketingContentList
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

internal class MarketingContentOffersContent(
    private val marketingContentOffer: List<ShpItemPageSpecialOffer.SpecialOffer>,
    private val fragment: ShpItemPageFragment
) {
    /**
     * Called like a function from a composable caller.
     */
    @Composable
    operator fun invoke() {
        ShpTheme {
            ShpMarketingContentList(
                offers = marketingContentOffer,
                onMarketingContentClicked = { marketingContent ->
                    marketingContent.url?.let {
                        // A null url returns before logging. An empty url skips navigation, but
                        // the let block still yields Unit, so the click is still logged.
                        if (it.isNotEmpty()) {
                            fragment.pushFragment(ShpWebPageFragment.newInstance(it))
                        }
                    } ?: return@ShpMarketingContentList
                    fragment.viewModel.tracker.logSpecialOfferMarketingContentClickEvent(
                        marketingContent
                    )
                }
            )
        }
    }
}
