/*
 * Renders the credit card ads module card on the item page inside the shop theme. Item taps and
 * "see more" taps go straight to the fragment's listeners through method references.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.ecshopping.composable.ShpCreditCardModuleCard
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCreditCardAds
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardAdsUiModel

internal class CreditCardContent(
    private val creditCardAds: ShpCreditCardAds,
    private val fragment: ShpItemPageFragment
) {

    @Composable
    operator fun invoke() {
        ShpTheme {
            ShpCreditCardModuleCard(
                creditCardADsUiModel = ShpCreditCardAdsUiModel.fromDataModel(creditCardAds),
                isInItemPage = true,
                onClickItem = fragment::creditCardAdsClickListener,
                onClickSeeMore = fragment::creditCardAdsSeeMoreListener
            )
        }
    }
}
