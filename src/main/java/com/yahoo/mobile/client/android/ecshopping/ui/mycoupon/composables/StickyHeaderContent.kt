/*
 * Supplies the coupon list's sticky top bar with filter, counter and redeem-code state. Top-bar
 * events become either writes to the shared expanded flag or calls to optional callbacks. A filter
 * tap is turned from a menu index into a coupon mode before it reaches the selection callback. The
 * selected index is only read here.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.ecshopping.composable.RedeemStatus
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode

// Sticky header of the coupon list: filter selection, coupon count and redeem input.
internal class StickyHeaderContent(
    private val couponFilterOptions: List<String>,
    private val isFilterOptionExpanded: MutableState<Boolean>,
    private val selectedFilterIndex: State<Int>,
    private val totalUnusedCouponCounts: Int,
    private val redeemCouponUserInputText: String,
    private val onRedeemTextChanged: ((String) -> Unit)?,
    private val redeemStatus: RedeemStatus,
    private val showCounterText: Boolean,
    private val onClickRedeemHeaderActionButton: (() -> Unit)?,
    private val onSelectFilterType: ((ShpCouponMode) -> Unit)?,
) {
    @Composable
    fun invoke(stickyHeader: LazyItemScope) {
        // The action button is enabled only while no redeem request is Loading and the input text
        // is non-empty. For example, one typed character with a status other than Loading enables
        // it.
        ShpMyCouponTopBar(
            options = couponFilterOptions,
            expanded = isFilterOptionExpanded,
            selectedIndex = selectedFilterIndex,
            onChangeMenuVisible = { boolean -> isFilterOptionExpanded.value = boolean },
            counterText = stringResource(id = R.string.shp_coupon_count, totalUnusedCouponCounts),
            textInputText = redeemCouponUserInputText,
            onTextChanged = { code -> onRedeemTextChanged?.invoke(code) },
            redeemStatus = redeemStatus,
            showCounterText = showCounterText,
            onActionButtonClicked = { onClickRedeemHeaderActionButton?.invoke() },
            enableButtonInteraction = { redeemStatus != RedeemStatus.Loading && redeemCouponUserInputText.isNotEmpty() },
            onClickItem = { index ->
                val couponMode = ShpCouponMode.lookUpCouponMode(index)
                couponMode?.run {
                    // An index that lookUpCouponMode maps to null is dropped. A null callback also
                    // makes the tap a no-op.
                    onSelectFilterType?.invoke(this)
                }
            },
            showRedeemEditText = true
        )
    }
}
