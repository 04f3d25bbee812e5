package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.CmsCouponItem
import com.yahoo.mobile.client.android.ecauction.models.UIModule

class CmsCouponConfigUIModule(
    private val id: Int,
    dataModel: List<CmsCouponItem>
) : UIModule<List<CmsCouponItem>>(
    id,
    dataModel
) {
    /**
     * Returns the constructor id, the same value passed to UIModule.
     */
    override fun getId() = id
}
