/*
 * Adds an extra view to the bottom-right corner of each search result item. The decorator always
 * returns the same factory object. That factory inflates a fixed layout under the given parent,
 * and its bind step ignores the product, so every item shows identical static content.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCExtraViewFactory
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class AucViewAlsoViewSearchItemDecorator : IMNCSearchItemDecorator() {

    private val viewFactory = object : IMNCExtraViewFactory {
        override fun createView(parent: ViewGroup): View =
            R.layout.auc_item_page_view_also_view_sponser_view.inflate(parent)

        override fun bindView(view: View, product: MNCProduct) {
            // do nothing
        }
    }

    override fun getBottomRightViewFactory(): IMNCExtraViewFactory = viewFactory
}
