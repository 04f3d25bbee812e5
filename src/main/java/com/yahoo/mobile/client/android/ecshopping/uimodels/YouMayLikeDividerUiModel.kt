/*
 * Holds a fixed separator row in the list. Its id is the class name, so every instance diffs as
 * the same item.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class YouMayLikeDividerUiModel() : DiffAbleUiModel {

    override val id: String = javaClass.name

    override val viewType: Int = R.layout.shp_listitem_you_may_like_separator

    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, model)
    }
}
