/*
 * Adds a single-choice radio image at the bottom-right of each product, letting one product be
 * picked for a broadcast. bindView stores each product in its view's tag and reactivates the view
 * whose product id matches lastSelectedProduct, so the choice survives view recycling. A click
 * toggles the view. When selecting, it first deactivates the previously tracked view, then reports
 * the new product, or null, to the listener. The selection fields live on the decorator, so every
 * factory returned by getBottomRightViewFactory shares them.
 */
package com.yahoo.mobile.client.android.ecauction.search

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCExtraViewFactory
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class AucBroadcastProductPickerItemDecorator(
    private val selectedItemChangedListener: SelectedItemChangedListener,
    var lastSelectedProduct: MNCProduct?
) : IMNCSearchItemDecorator() {
    interface SelectedItemChangedListener {
        fun onSelectedProductChanged(product: MNCProduct?)
    }

    /**
     * Lets a new click clear the old highlight directly, without rebinding that row.
     */
    private var lastSelectedImageView: ImageView? = null

    override fun getBottomRightViewFactory(): IMNCExtraViewFactory {
        return object : IMNCExtraViewFactory {
            override fun createView(parent: ViewGroup): View {
                return ImageView(parent.context).apply {
                    setImageResource(R.drawable.auc_check_radio_selector)
                    setPadding(
                        0, 0,
                        parent.context.resources.getDimensionPixelOffset(com.yahoo.mobile.client.android.libs.mango.core.R.dimen.common_space_12),
                        parent.context.resources.getDimensionPixelOffset(com.yahoo.mobile.client.android.libs.mango.core.R.dimen.common_space_12),
                    )
                    // The product comes from the tag set in bindView. A view that has not been
                    // bound yet has no MNCProduct tag, so its click does nothing.
                    throttle.setOnClickListener {
                        val product = tag as? MNCProduct
                        if (product != null) {
                            if (isActivated) {
                                // If selected cancel selection
                                isActivated = false

                                lastSelectedProduct = null
                                lastSelectedImageView = null
                                selectedItemChangedListener.onSelectedProductChanged(null)
                            } else {
                                // Otherwise set selected and cancel last selection first
                                // Clears the previously tracked view before this one replaces it,
                                // so only one view stays activated.
                                lastSelectedImageView?.isActivated = false
                                isActivated = true
                                lastSelectedProduct = product
                                lastSelectedImageView = this
                                selectedItemChangedListener.onSelectedProductChanged(product)
                            }
                        }
                    }
                }
            }

            override fun bindView(view: View, product: MNCProduct) {
                (view as? ImageView)?.apply {
                    tag = product
                    // Matching by id means a freshly loaded copy of the selected product still
                    // shows as selected.
                    if (product.id == lastSelectedProduct?.id) {
                        isActivated = true
                        // Re-pointing the tracked view here keeps it on the row that currently
                        // shows the selection, even after recycling.
                        lastSelectedImageView = this
                    } else {
                        // Clears a recycled view that last showed the selected product but is now
                        // bound to another product.
                        isActivated = false
                    }
                }
            }
        }
    }
}
