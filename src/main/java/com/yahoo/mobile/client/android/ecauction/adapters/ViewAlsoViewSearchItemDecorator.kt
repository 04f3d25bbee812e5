/*
 * Decorates search result items by supplying a factory for an extra bottom-right view. The view is
 * inflated from a fixed layout and is not customised per product.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCExtraViewFactory
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class ViewAlsoViewSearchItemDecorator : IMNCSearchItemDecorator() {

    /**
     * One factory instance is created per decorator and returned on every request.
     */
    private val viewFactory = object : IMNCExtraViewFactory {
        override fun createView(parent: ViewGroup): View =
            com.yahoo.mobile.client.android.ecauction.core.R.layout.auc_item_page_view_also_view_sponser_view.inflate(parent)

        // Left empty, so the extra view looks the same for every product.
        override fun bindView(view: View, product: MNCProduct) {
            /* do nothing*/
        }
    }

    /**
     * Always returns the same non-null factory.
     */
    override fun getBottomRightViewFactory(): IMNCExtraViewFactory? {
        return viewFactory
    }
}
