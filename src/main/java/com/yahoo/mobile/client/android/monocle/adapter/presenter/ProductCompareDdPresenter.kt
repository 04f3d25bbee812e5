/*
 * Binds a comparison spec to the holder's photo block.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.adapter.holder.ProductCompareDdViewHolder

class ProductCompareDdPresenter(private val spec: ProductCompareDdPresentSpec) {
    fun bindTo(holder: ProductCompareDdViewHolder) {
        // A null URL list is passed on as an empty list.
        holder.photoBlockView.setPhotoUrls(spec.productImageUrls.orEmpty())
    }
}
