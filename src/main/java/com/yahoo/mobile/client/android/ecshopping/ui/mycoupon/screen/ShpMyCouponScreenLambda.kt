package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.yahoo.mobile.client.android.ecshopping.composable.RedeemStatus
import com.yahoo.mobile.client.android.ecshopping.core.R

// Screen content filled with fixed sample data and no-op callbacks.
internal object ShpMyCouponScreenLambda : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // No callback writes these states, so the query always stays "Acme!".
        val code = remember { mutableStateOf("Acme!") }
        // The redeem status likewise stays ReadyForRedeem on every recomposition.
        val redeemState = remember {
            mutableStateOf<RedeemStatus>(RedeemStatus.ReadyForRedeem)
        }

        // defaultTabIndex 1 selects the second title, the store entry, and both coupon lists are
        // empty. The callbacks are shared objects, so the same instances are passed on every
        // recomposition.
        ShpMyCouponScreenContent(
            tabs = listOf(stringResource(id = R.string.shp_coupon_shopping), stringResource(id = R.string.shp_coupon_store)),
            defaultTabIndex = 1,
            couponFilterOptions = listOf(stringResource(id = R.string.shp_coupon_can_use), stringResource(id = R.string.shp_coupon_history_record)),
            redeemCouponUserInputText = code.value,
            redeemStatus = redeemState.value,
            shoppingCoupons = emptyList(),
            totalUnusedShoppingCouponCounts = 299,
            isShoppingCouponFinishLoading = true,
            isShowShoppingCouponEmptyView = true,
            storeCoupons = emptyList(),
            isStoreCouponFinishLoading = true,
            isShowStoreCouponEmptyView = true,
            onBackButtonClicked = ShpMyCouponScreenOnFirstAction,
            onSelectFilterType = ShpMyCouponScreenOnModeChange,
            onClickRedeemHeaderActionButton = ShpMyCouponScreenOnSecondAction,
            onRedeemTextChanged = ShpMyCouponScreenOnQueryChange
        )
    }
}
