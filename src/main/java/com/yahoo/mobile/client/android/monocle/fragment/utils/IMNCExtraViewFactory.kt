package com.yahoo.mobile.client.android.monocle.fragment.utils

import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Supplies an extra view that a host adds to a search result item, e.g. a button on top of the
 * product image. The view is created once per item view and bound to each product shown in it.
 */
interface IMNCExtraViewFactory {
    fun createView(parent: ViewGroup): View

    /** Binds the view to the product; views that need no product data keep this no-op. */
    fun bindView(view: View, product: MNCProduct) {
    }
}
