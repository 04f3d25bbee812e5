/*
 * Holds a fixed list row for the watch-more layout. Its id is the class name, so all instances
 * diff as one item.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class WatchMoreUiModel : DiffAbleUiModel {

    override val viewType: Int = R.layout.shp_listitem_watch_more

    override val id: String = javaClass.name

    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, model)
    }
}
