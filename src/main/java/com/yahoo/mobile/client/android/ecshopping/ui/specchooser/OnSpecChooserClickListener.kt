package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

/**
 * Callbacks for leaving the chooser, each given the chooser result. The chooser calls the
 * overloads of its own result type: [ShpSpecChooserView] gives a [ShpSpecChooserResult],
 * [SpecChooserView] a [SpecChooserResult]; a listener overrides the ones of the chooser it serves.
 */
interface OnSpecChooserClickListener {
    fun onAllSpecPageClick(specChooserResult: ShpSpecChooserResult) {}
    fun onReplenishNotifyPageClick(specChooserResult: ShpSpecChooserResult) {}
    fun onAllSpecPageClick(specChooserResult: SpecChooserResult) {}
    fun onReplenishNotifyPageClick(specChooserResult: SpecChooserResult) {}
}
