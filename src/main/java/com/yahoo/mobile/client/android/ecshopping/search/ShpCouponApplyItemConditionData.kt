/*
 * Wraps an optional search condition so that a coupon-apply item search can use the condition
 * interface. Keyword reads and writes go to the wrapped condition. cloneData delegates to clone,
 * which hands the new object a clone of that condition.
 */
package com.yahoo.mobile.client.android.ecshopping.search

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ShpCouponApplyItemConditionData: MNCConditionData(), Cloneable {

    var searchConditionData: MNCSearchConditionData? = null
    override val hintText: String
        get() = string(R.string.shp_coupon_apply_item_hint_text)

    override var keyword: String?
        get() = searchConditionData?.keyword ?: ""
        set(keyword) {
            // With no wrapped condition, a keyword write is dropped and reads return an empty
            // string.
            searchConditionData?.run {
                this.keyword = keyword
            }
        }

    override fun cloneData(): MNCConditionData = clone()

    public override fun clone(): MNCConditionData {
        val clonedObj =  ShpCouponApplyItemConditionData()

        clonedObj.searchConditionData= this.searchConditionData?.clone()

        return clonedObj
    }

}
