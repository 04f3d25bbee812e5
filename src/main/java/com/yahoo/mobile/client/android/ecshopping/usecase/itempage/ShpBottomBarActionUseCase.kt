/*
 * Keeps the item page bottom bar's button visibility and the notify-when-start toggle as five
 * read-only StateFlows. Each flow starts from its constructor default until a product arrives.
 * Observers collect the public flows, and only updateVisibility writes the private mutable ones,
 * replacing all five values from one ShpItemPageProduct.
 */
package com.yahoo.mobile.client.android.ecshopping.usecase.itempage

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ShpBottomBarActionUseCase(
    showBuyNowButtonByDefault: Boolean = false,
    showAddToCartButtonByDefault: Boolean = false,
    showReplenishNotifyButtonByDefault: Boolean = false,
    showNotifyMeWhenStartButtonByDefault: Boolean = false,
    isTurnOnNotifyMeWhenStartByDefault: Boolean = false,
) {
    private val _showBuyNowButton = MutableStateFlow(showBuyNowButtonByDefault)
    val showBuyNowButton: StateFlow<Boolean> = _showBuyNowButton.asStateFlow()

    private val _showAddToCartButton = MutableStateFlow(showAddToCartButtonByDefault)
    val showAddToCartButton: StateFlow<Boolean> = _showAddToCartButton.asStateFlow()

    private val _showReplenishNotifyButton = MutableStateFlow(showReplenishNotifyButtonByDefault)
    val showReplenishNotifyButton: StateFlow<Boolean> = _showReplenishNotifyButton.asStateFlow()

    private val _showNotifyMeWhenStartButton = MutableStateFlow(showNotifyMeWhenStartButtonByDefault)
    val showNotifyMeWhenStartButton: StateFlow<Boolean> = _showNotifyMeWhenStartButton.asStateFlow()

    private val _isTurnOnNotifyMeWhenStart = MutableStateFlow(isTurnOnNotifyMeWhenStartByDefault)
    val isTurnOnNotifyMeWhenStart: StateFlow<Boolean> = _isTurnOnNotifyMeWhenStart.asStateFlow()

    /**
     * Each assignment emits on its own, so a collector that combines several of these flows can
     * briefly see a mix of old and new values. Assigning a value equal to the current one emits
     * nothing, because StateFlow drops duplicates.
     */
    fun updateVisibility(product: ShpItemPageProduct) {
        _showReplenishNotifyButton.value = product.shouldShowBottomBarReplenishNotify
        _showNotifyMeWhenStartButton.value = product.shouldShowBottomBarNotifyMeWhenStart
        _showBuyNowButton.value = product.shouldShowBottomBarBuyNow
        _showAddToCartButton.value = product.shouldShowBottomBarAddToCart
        _isTurnOnNotifyMeWhenStart.value = product.isInNotifyMeWhenStartReminder
    }
}
