/*
 * Wraps the product's smartCollection in a SmartCollectionDdPresentSpec, keeping null when the
 * product has none.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class SmartCollectionDdPresentSpecFactory {
    fun create(product: MNCProduct) : SmartCollectionDdPresentSpec{
        return SmartCollectionDdPresentSpec(
                style = product.smartCollection
        )
    }
}
