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

        // currentTypeIndex 1 selects the second title, the store entry, and both coupon lists are
        // empty. The callbacks are shared objects, so the same instances are passed on every
        // recomposition.
        ShpMyCouponScreenContent(
            typeTitles = listOf(stringResource(id = R.string.shp_coupon_shopping), stringResource(id = R.string.shp_coupon_store)),
            currentTypeIndex = 1,
            modeTabs = listOf(stringResource(id = R.string.shp_coupon_can_use), stringResource(id = R.string.shp_coupon_history_record)),
            currentQuery = code.value,
            redeemStatus = redeemState.value,
            shoppingCoupons = emptyList(),
            spending = 299,
            useDescription = true,
            descriptionVisible = true,
            storeCoupons = emptyList(),
            invoiceVisible = true,
            invoiceEditable = true,
            onFirstAction = ShpMyCouponScreenOnFirstAction,
            onModeChange = ShpMyCouponScreenOnModeChange,
            onTypeChange = ShpMyCouponScreenOnSecondAction,
            onQueryChange = ShpMyCouponScreenOnQueryChange
        )
    }
}
