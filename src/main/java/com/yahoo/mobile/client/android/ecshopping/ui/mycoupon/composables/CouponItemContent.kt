/*
 * Renders one coupon row in a lazy list. It casts the item at the given index to ShpCoupon and
 * hands it to ShpCouponView, along with a flag saying whether its details are expanded. That flag
 * comes from matching the coupon's campaignId against expandDetailsIds, except in USED mode.
 * Detail open and close events go back up keyed by campaignId.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecshopping.composable.ShpCouponView
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode

class CouponItemContent(
    private val items: List<Any?>,
    private val couponMode: ShpCouponMode,
    private val onCouponDetailVisibilityChanged: ((String, Boolean) -> Unit)?,
    private val onClickShoppingCoupon: ((ShpCoupon) -> Unit)?,
    private val expandDetailsIds: List<String?>,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The cast fails if the item at this index is not a ShpCoupon, including a null item, so
        // only coupon entries may be routed to this content.
        val coupon = items[index] as ShpCoupon
        // Details of used coupons are never expanded
        val isDetailExpanded =
            if (couponMode == ShpCouponMode.USED) {
                false
            } else {
                // A coupon whose campaignId is null counts as expanded only when expandDetailsIds
                // itself holds a null entry.
                expandDetailsIds.contains(coupon.campaignId)
            }
        val modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 2.dp, end = 12.dp, bottom = 12.dp)
        // Keying remember on the callback keeps the same lambda across recompositions until the
        // callback reference changes. Coupons with a null campaignId never report visibility
        // changes.
        val onCouponDetailVisibilityChangedCallback: (ShpCoupon, Boolean) -> Unit = remember(onCouponDetailVisibilityChanged) {
            { shpCoupon: ShpCoupon, isDetailVisible: Boolean ->
                shpCoupon.campaignId?.let { campaignId ->
                    onCouponDetailVisibilityChanged?.invoke(campaignId, isDetailVisible)
                }
            }
        }
        ShpCouponView(
            coupon = coupon,
            couponMode = couponMode,
            modifier = modifier,
            isDetailContentVisible = isDetailExpanded,
            onCouponDetailsVisibilityChanged = onCouponDetailVisibilityChangedCallback,
            onCouponClicked = onClickShoppingCoupon
        )
    }
}
