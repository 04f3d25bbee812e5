package com.yahoo.mobile.client.android.tripledots.uimodel

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCoupon
import kotlinx.parcelize.Parcelize

/**
 * Editor item for BizConnectCoupon
 */
@Parcelize
data class BizConnectCouponEditorItem(
    val bizConnectCoupon: BizConnectCoupon,
    var isEnabled: Boolean = true,
    var isSelected: Boolean = false
) : Parcelable
