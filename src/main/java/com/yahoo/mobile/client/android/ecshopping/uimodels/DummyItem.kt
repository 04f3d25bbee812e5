/*
 * Placeholder item with no real layout: its viewType is -1 and its id is the class name.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

/**
 * Placeholder item.
 */
class DummyItem : DiffAbleUiModel {
    override val id = javaClass.name
    override val viewType: Int = -1
    override fun getChangePayload(o: DiffAbleUiModel): Any? =
        ChangePayloadCalculator.calculate(this, o)
}
