/*
 * Callbacks a view holder receives as its view attaches, detaches or is recycled.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

interface ShpViewHolderLifeDelegate {
    fun onViewHolderAttachedToWindow()
    fun onViewHolderDetachedFromWindow()
    fun onViewHolderRecycled()
}
