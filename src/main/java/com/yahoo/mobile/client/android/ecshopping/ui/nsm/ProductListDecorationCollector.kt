/*
 * For each Int it receives, whatever the value, it asks the fragment's product list to recompute
 * its item decorations.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import kotlinx.coroutines.flow.FlowCollector

class ProductListDecorationCollector<T>(private val fragment: ECNSMFragment): FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        //重新計算ItemDecoration的位置
        fragment.binding.productList.invalidateItemDecorations()
    }
}
