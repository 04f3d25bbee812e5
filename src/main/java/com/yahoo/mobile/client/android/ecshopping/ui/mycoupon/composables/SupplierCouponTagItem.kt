/*
 * Header item of a lazy list that may show the supplier coupon tag, padded by spacers above and
 * below. It maps the current filter index to a ShpCouponMode on every composition. When the
 * condition fails, it emits nothing and takes no height.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecshopping.composable.ShpLeadingCompoundImageText
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode

internal class SupplierCouponTagItem(
    private val selectedFilterIndex: State<Int>,
    private val isContainSupplierCoupon: Boolean
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Reading the State value here subscribes this item to it, so changing the selected tab
        // recomposes it and re-checks the condition without needing a new instance.
        val couponMode = ShpCouponMode.lookUpCouponMode(selectedFilterIndex.value)
        // The supplier coupon tag is only shown on the unused coupons tab
        if (isContainSupplierCoupon && couponMode == ShpCouponMode.UNUSED) {
            // A Spacer has no content, so its top padding acts as its height: 12dp above the tag
            // here and 20dp below.
            Spacer(modifier = Modifier.padding(top = 12.dp))
            ShpLeadingCompoundImageText(
                tagLabel = stringResource(R.string.shp_tag_surprise),
                title = stringResource(R.string.shp_tag_supplier_coupon_descriptions),
                labelDrawableResId = R.drawable.shp_ic_special_tags,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            )
            Spacer(modifier = Modifier.padding(top = 20.dp))
        }
    }
}
