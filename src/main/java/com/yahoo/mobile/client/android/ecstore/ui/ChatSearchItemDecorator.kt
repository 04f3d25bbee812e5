package com.yahoo.mobile.client.android.ecstore.ui

import android.view.View
import android.view.ViewGroup
import com.google.android.material.checkbox.MaterialCheckBox
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.viewmodel.ChatProductPickerViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCExtraViewFactory
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Adds a selection checkbox to each search result item and keeps it in step with the picker view
 * model.
 */
class ChatSearchItemDecorator(
    private val viewModel: ChatProductPickerViewModel
) : IMNCSearchItemDecorator() {

    interface OnSelectedChangedListener {
        fun onSelectedCountChanged(count: Int)
    }

    private val bottomRightViewFactoryImpl = object : IMNCExtraViewFactory {
        override fun createView(parent: ViewGroup): View {
            val itemView = R.layout.sto_item_product_checkbox.inflate(parent)
            // Setup click listener
            itemView.setOnClickListener {
                if (itemView is MaterialCheckBox) {
                    val itemBox = itemView as MaterialCheckBox
                    // The product comes from the tag set in bindView; a view that has not been
                    // bound yet has no product and clicks on it do nothing.
                    if (itemBox.tag is MNCProduct) {
                        val product = itemBox.tag as MNCProduct
                        if (itemBox.isChecked) {
                            // Add product. Uncheck if not added.
                            if (!viewModel.addProduct(product.id)) {
                                itemBox.isChecked = false
                            }
                        } else {
                            // Remove product.
                            viewModel.removeProduct(product.id)
                        }
                    }
                }
            }
            return itemView
        }

        override fun bindView(view: View, product: MNCProduct) {
            if (view is MaterialCheckBox) {
                view.tag = product
                // Checked state is reloaded from the view model on every bind because recycled
                // views keep the state of their previous product.
                view.isChecked = viewModel.isSelected(product.id)
            }
        }
    }

    override fun getBottomRightViewFactory(): IMNCExtraViewFactory? = bottomRightViewFactoryImpl
}
