/*
 * Placeholder model with view type -1 and a fixed id taken from its class name.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

class ShpDummyItem : ShpDiffAbleUiModel {
    override val viewType: Int
        get() = -1

    override val id: String
        get() = ShpDummyItem::class.java.name
}
