/*
 * Wraps a list of coupon items as a UIModule, passing the id and list to the base class.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.CmsCouponItem
import com.yahoo.mobile.client.android.ecauction.models.UIModule

class CmsCouponConfigUIModule(
    override val id: Int,
    dataModel: List<CmsCouponItem>
) : UIModule<List<CmsCouponItem>>(
    id,
    dataModel
)
