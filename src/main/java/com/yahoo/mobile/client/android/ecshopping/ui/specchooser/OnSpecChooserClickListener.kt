package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

/**
 * Callbacks for leaving the chooser, each given the chooser result.
 */
interface OnSpecChooserClickListener {
    fun onAllSpecPageClick(specChooserResult: ShpSpecChooserResult)
    fun onReplenishNotifyPageClick(specChooserResult: ShpSpecChooserResult)
}
