/*
 * Renders the item page bottom bar by collecting five flags from the use case and passing their
 * current values to ShpBottomBarButtons inside ShpTheme. Four click handlers bound to the fragment
 * go along with them. A new value on any flag recomposes the bar. Clicks go straight to the
 * fragment's methods, not back through the use case.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpBottomBarButtons
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.usecase.itempage.ShpBottomBarActionUseCase

/**
 * Renders the item page bottom bar, passing the use case's button flags to
 * ShpBottomBarButtons inside ShpTheme.
 */
internal class ShpBottomBarContent(
    private val useCase: ShpBottomBarActionUseCase,
    private val fragment: ShpItemPageFragment
) {
    @Composable
    operator fun invoke() {
        // Each collectAsState call stays subscribed while this composable is in composition, so a
        // changed flag redraws the buttons without any other wiring.
        val showBuyNowButton by useCase.showBuyNowButton.collectAsState()
        val showAddToCartButton by useCase.showAddToCartButton.collectAsState()
        val showReplenishNotifyButton by useCase.showReplenishNotifyButton.collectAsState()
        val showNotifyMeWhenStartButton by useCase.showNotifyMeWhenStartButton.collectAsState()
        val isTurnOnNotifyMeWhenStart by useCase.isTurnOnNotifyMeWhenStart.collectAsState()

        ShpTheme {
            // The arguments are positional, so the five flags and then the four handlers must keep
            // the order that ShpBottomBarButtons declares.
            ShpBottomBarButtons(
                showBuyNowButton,
                showAddToCartButton,
                showReplenishNotifyButton,
                showNotifyMeWhenStartButton,
                isTurnOnNotifyMeWhenStart,
                fragment::onClickBuyNowButton,
                fragment::onClickAddToCartButton,
                fragment::onClickReplenishNotifyButton,
                fragment::onClickNotifyMeWhenStartButton
            )
        }
    }
}
