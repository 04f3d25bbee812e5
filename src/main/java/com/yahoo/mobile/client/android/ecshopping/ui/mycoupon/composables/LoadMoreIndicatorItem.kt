/*
 * Footer item of a lazy list that shows a loading indicator and asks for more coupons of its own
 * mode.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode

internal class LoadMoreIndicatorItem(
    private val onCouponLoadMoreRequest: ((ShpCouponMode) -> Unit)?,
    private val couponMode: ShpCouponMode
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        ShpCouponLoadingIndicator(showLoading = true)
        // Request the next page once this indicator enters the composition
        LaunchedEffect(Unit) {
            // The Unit key means recomposition never relaunches this request. It fires again only
            // after the item leaves and then re-enters composition, for example when scrolled off
            // and back.
            onCouponLoadMoreRequest?.invoke(couponMode)
        }
    }
}
