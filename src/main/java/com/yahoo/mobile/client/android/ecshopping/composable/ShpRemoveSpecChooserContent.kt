/*
 * Fills a lazy list with one ShpRemovableSpec row for each entry of list, all sharing the same
 * onRemoveClick. When showGwpQualification is true, it adds a single ShpTrialCartGwp item after
 * all the rows.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.lazy.LazyListScope

import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser.ShpRemovableSpec

private class ShpRemoveSpecChooserContent(
    private val list: List<ShpRemovableSpec>,
    private val showGwpQualification: Boolean,
    private val onRemoveClick: (ShpRemovableSpec) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(list.size) {
            ShpRemovableSpec(list[it], onRemoveClick)
        }
        if (showGwpQualification) {
            // render gift qualifying message
            scope.item {
                ShpTrialCartGwp()
            }
        }
    }
}
