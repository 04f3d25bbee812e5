/*
 * No-op remove-click handler that accepts a ShpRemovableSpec and ignores it.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser.ShpRemovableSpec

private object ShpRemoveSpecChooserPreviewEmptyRemoveClick: (ShpRemovableSpec) -> Unit {
    override fun invoke(spec: ShpRemovableSpec) {
    }
}
