/*
 * Flash-sale list callbacks for an item click and an action click, both given by position.
 */
package com.yahoo.mobile.client.android.ecshopping.listener

interface OnFlashSaleItemClickListener {
    fun onFlashSaleItemClick(position: Int)
    fun onFlashSaleItemActionClick(position: Int)
}
