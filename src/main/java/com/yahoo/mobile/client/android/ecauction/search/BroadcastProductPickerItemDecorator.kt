/*
 * Adds a single-select marker at the bottom right of each product in a search result list.
 * createView builds an ImageView whose click handler toggles the view's activated state. bindView
 * tags each recycled view with its product and activates it when the product's id matches
 * lastSelectedProduct. Both share lastSelectedProduct and lastSelectedImageView, so picking one
 * product deactivates the view picked before it. Each change is reported to the listener, with
 * null meaning nothing is selected.
 */
package com.yahoo.mobile.client.android.ecauction.search

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCExtraViewFactory
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * A non-null lastSelectedProduct preselects a product: bindView activates whichever view is bound
 * to a product with the same id.
 */
class BroadcastProductPickerItemDecorator(private val selectedItemChangedListener: SelectedItemChangedListener,
                                          var lastSelectedProduct: MNCProduct?) : IMNCSearchItemDecorator() {
    /**
     * Only one view is remembered, so that a new pick can deactivate it; bindView updates it when
     * the selected product is rebound.
     */
    private var lastSelectedImageView: ImageView? = null

    override fun getBottomRightViewFactory(): IMNCExtraViewFactory? {
        return object : IMNCExtraViewFactory {
            override fun createView(parent: ViewGroup): View {
                val view = ImageView(parent.context)
                view.setImageResource(R.drawable.auc_check_radio_selector)
                view.setPadding(0, 0, parent.context.resources.getDimensionPixelOffset(R.dimen.common_space_12), parent.context.resources.getDimensionPixelOffset(R.dimen.common_space_12))

                FastClickUtils.fastClicks(view).subscribe {
                    // The tag comes from bindView, so a click on a view that was never bound does
                    // nothing.
                    val product = view.tag as? MNCProduct
                    if (product != null) {
                        if (view.isActivated) {
                            view.isActivated = false
                            lastSelectedProduct = null
                            lastSelectedImageView = null
                            selectedItemChangedListener.onSelectedProductChanged(null)
                        } else {
                            // The earlier marker is cleared before this one is activated, so two
                            // markers are not left showing as selected.
                            lastSelectedImageView?.isActivated = false
                            view.isActivated = true
                            lastSelectedProduct = product
                            lastSelectedImageView = view
                            selectedItemChangedListener.onSelectedProductChanged(product)
                        }
                    }
                }
                return view
            }

            override fun bindView(view: View, product: MNCProduct) {
                if (view is ImageView) {
                    view.tag = product
                    // Matching by id finds the selection even when the bound product is a
                    // different object with the same id.
                    if (product.id == lastSelectedProduct?.id) {
                        view.isActivated = true
                        lastSelectedImageView = view
                    } else {
                        // Recycled views can still carry the activated state of a product they
                        // showed earlier, so the state is reset here.
                        view.isActivated = false
                    }
                }
            }
        }
    }

    interface SelectedItemChangedListener {
        fun onSelectedProductChanged(product: MNCProduct?)
    }
}
