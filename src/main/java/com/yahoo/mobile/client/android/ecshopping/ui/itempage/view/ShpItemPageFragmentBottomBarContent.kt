/*
 * Renders the item page's bottom bar. It reads five State flags and passes their current values,
 * together with click callbacks bound to the fragment, to ShpBottomBarButtons.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpBottomBarButtons

private class ShpItemPageFragmentBottomBarContent(
    private val fragment: ShpItemPageFragment,
    private val showBuyNowButton: State<Boolean>,
    private val showAddToCartButton: State<Boolean>,
    private val showReplenishNotifyButton: State<Boolean>,
    private val showNotifyMeWhenStartButton: State<Boolean>,
    private val isTurnOnNotifyMeWhenStart: State<Boolean>,
) {
    @Composable
    fun Content() {
        // Reading each State's value inside this composable makes Compose recompose Content
        // whenever a flag changes, and the callback objects are recreated on each recomposition.
        // The arguments are positional, so their order must match ShpBottomBarButtons' parameters.
        ShpBottomBarButtons(
            showBuyNowButton.value,
            showAddToCartButton.value,
            showReplenishNotifyButton.value,
            showNotifyMeWhenStartButton.value,
            isTurnOnNotifyMeWhenStart.value,
            ShpItemPageFragmentBuyNowClick(fragment),
            ShpItemPageFragmentAddToCartClick(fragment),
            ShpItemPageFragmentReplenishNotifyClick(fragment),
            ShpItemPageFragmentNotifyMeWhenStartClick(fragment),
        )
    }
}
