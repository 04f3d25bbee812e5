/*
 * Builds the empty-state row of a lazy coupon list. The coupon mode picks the message, and the row
 * is sized against the list's viewport. A click on its action button goes to the optional
 * callback, so a null callback turns the click into a no-op.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode

// Empty-state item shown when the selected coupon list has no entries.
internal class NoCouponItemContent(
    private val couponMode: ShpCouponMode,
    private val onClickOpenAcquireCouponPage: (() -> Unit)?,
) {
    @Composable
    fun invoke(item: LazyItemScope) {
        // This when has no else branch, so it must cover every mode; a new ShpCouponMode value
        // would stop it compiling until a message is added here.
        val noCouponMessage = when (couponMode) {
            ShpCouponMode.UNUSED -> stringResource(id = R.string.shp_coupon_no_acquired_coupon)
            ShpCouponMode.USED -> stringResource(id = R.string.shp_coupon_no_history_record)
        }

        // Only UNUSED mode passes true as the second argument. with(item) is needed because
        // fillParentMaxSize exists only in LazyItemScope; 0.7f asks for 70% of the list's size.
        ShpNoCouponView(
            title = noCouponMessage,
            couponMode == ShpCouponMode.UNUSED,
            modifier = with(item) { Modifier.fillMaxSize().fillParentMaxSize(0.7f) },
            onActionButtonClick = {
                onClickOpenAcquireCouponPage?.invoke()
            },
        )
    }
}
