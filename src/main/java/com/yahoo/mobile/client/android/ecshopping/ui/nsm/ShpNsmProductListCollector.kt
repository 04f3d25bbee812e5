/*
 * Collects Int values and, for each one, invalidates the product list's item decorations without
 * using the value itself.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import kotlinx.coroutines.flow.FlowCollector

class ShpNsmProductListCollector<T> (
    private val fragment: ShpNsmFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fragment.binding.productList.invalidateItemDecorations()
    }
}
