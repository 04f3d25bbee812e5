/*
 * Callback pair for a flash-sale activity reaching its start and its end.
 */
package com.yahoo.mobile.client.android.ecshopping.listener

interface OnCountDownEventListener {
    fun onFlashSaleActivityStart()
    fun onFlashSaleActivityEnd()
}
