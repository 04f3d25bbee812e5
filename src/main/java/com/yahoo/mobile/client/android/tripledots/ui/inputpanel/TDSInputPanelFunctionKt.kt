/*
 * Extension functions that reshape a list of input panel functions: one swaps entries by matching
 * tag, and two build collapsed or extended layouts that keep the first three entries and add a
 * toggle button in fourth place.
 */
package com.yahoo.mobile.client.android.tripledots.ui.inputpanel

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R

internal fun List<TDSInputPanelFunction>.replaceFunctions(
    functions: Set<TDSInputPanelFunction>
): List<TDSInputPanelFunction> {
    // If several overrides share a tag, associateBy keeps the last one; entries without a matching
    // override stay as they are, so order and size are kept.
    val overridingFunctions = functions.associateBy { it.tag }
    return this.map{ overridingFunctions[it.tag] ?: it }
}

internal fun List<TDSInputPanelFunction>.transferToCollapsedFunctions(): List<TDSInputPanelFunction> {
    val extendButton =  TDSInputPanelFunction(
        "tag_extend", R.drawable.tds_ic_add_inset,
        string(R.string.tds_input_panel_function_extend)
    )
    // take(3) returns fewer items for a short list, so two entries give two entries plus the
    // extend button.
    val transformedFunctions = this.take(3).toMutableList()
    transformedFunctions.add(extendButton)
    return transformedFunctions
}

internal fun List<TDSInputPanelFunction>.transferToExtendedFunctions(): List<TDSInputPanelFunction> {
    val collapseButton = TDSInputPanelFunction(
        "tag_collapse", R.drawable.tds_ic_close_inset,
        string(R.string.tds_input_panel_function_collapse)
    )
    val transformedFunctions = this.take(3).toMutableList()
    transformedFunctions.add(collapseButton)
    // For a size of three or less the range is empty (size 3 gives 3..2), so nothing is added;
    // five entries a–e give a, b, c, collapse, d, e.
    transformedFunctions.addAll(this.slice(3..(this.size - 1)))
    return transformedFunctions
}
