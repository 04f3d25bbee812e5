/*
 * Adds a checkbox or radio button at the bottom right of each product in search results, and
 * records the picks in the caller's selectedProductIds set, changing it in place. In
 * multiple-select mode, checkboxes add or remove ids up to DEFAULT_MAX_SELECTED_ITEMS_LIMIT. In
 * single-select mode, radio buttons replace the set's contents with one id and uncheck the button
 * picked before. bindView restores each recycled button's checked state from the set. Every
 * handled change ends by giving the listener the set's current size.
 */
package com.yahoo.mobile.client.android.ecauction.search

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.res.ResourcesCompat
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCExtraViewFactory
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * multipleSelect picks which button createView builds: true gives checkboxes and false gives radio
 * buttons.
 */
class ChatSearchItemDecorator(
        private val listener: OnSearchListingsPickerCheckBoxCheckedChangeListener,
        private val selectedProductIds: MutableSet<String>,
        private val multipleSelect: Boolean = true) : IMNCSearchItemDecorator() {

    companion object {
        /**
         * Maximum number of products that can be selected.
         */
        const val DEFAULT_MAX_SELECTED_ITEMS_LIMIT = 5
    }

    interface OnSearchListingsPickerCheckBoxCheckedChangeListener {
        fun onCheckedCountChanged(selectedCount: Int)
    }

    /**
     * Remembers the radio button shown as checked, so that a new pick can uncheck it.
     */
    private var previousSelectedRadioButton: AppCompatRadioButton? = null

    override fun getBottomRightViewFactory(): IMNCExtraViewFactory? = bottomRightViewFactory

    /**
     * The factory is built once with the decorator, so every call to getBottomRightViewFactory
     * returns the same instance.
     */
    private val bottomRightViewFactory: IMNCExtraViewFactory? = object : IMNCExtraViewFactory {
        override fun createView(parent: ViewGroup): View = when (multipleSelect) {
            true -> createCheckBox(parent.context)
            false -> createRadioButton(parent.context)
        }

        override fun bindView(view: View, product: MNCProduct) {
            (view as? CompoundButton)?.let { compoundButton ->
                compoundButton.tag = product
                // The tag is set first so the change listener this fires reads the new product. A
                // checked state matches the set, so the handler returns early. An uncheck only
                // reports the unchanged count.
                compoundButton.isChecked = selectedProductIds.contains(product.id)
                if (compoundButton is AppCompatRadioButton) {
                    if (compoundButton.isChecked) {
                        previousSelectedRadioButton = compoundButton
                    } else if (previousSelectedRadioButton === compoundButton) {
                        previousSelectedRadioButton = null
                    }
                }
            }
        }

        fun createCheckBox(context: Context): AppCompatCheckBox {
            return AppCompatCheckBox(context).apply {
                id = R.id.auc_chat_listings_picker_check_box
                setButtonDrawable(R.drawable.auc_chat_listings_picker_checkbox_selector)
                setBackgroundColor(ResourcesCompat.getColor(resources, R.color.auc_transparent, null))
                setPadding(0, 0, 0, 0)
                setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, checked: Boolean) {
                        val product = buttonView.tag
                        (product as? MNCProduct)?.let { mncProduct ->
                            val productId = mncProduct.id

                            // This case comes from bindView restoring a selected product, so there
                            // is nothing to add or report.
                            if (checked && selectedProductIds.contains(productId)) {
                                return
                            }

                            if (checked) {
                                // Example: with five ids selected, checking a sixth is reverted at
                                // once. The revert re-enters this listener with checked false,
                                // removes an id that was never added, and reports the unchanged
                                // count of 5.
                                if (selectedProductIds.size == DEFAULT_MAX_SELECTED_ITEMS_LIMIT) {
                                    buttonView.isChecked = false
                                    showReachSelectionLimitMessage(buttonView.context)
                                    return
                                }
                                selectedProductIds.add(productId)
                            } else {
                                selectedProductIds.remove(productId)
                            }

                            listener.onCheckedCountChanged(selectedProductIds.size)
                        }
                    }
                })
            }
        }

        fun createRadioButton(context: Context): AppCompatRadioButton {
            val uncheckPreviousButton: (AppCompatRadioButton) -> Unit = {
                it.run {
                    if (isChecked) {
                        isChecked = false
                    }
                }
            }
            return AppCompatRadioButton(context).apply {
                id = R.id.auc_chat_listings_picker_radio_button
                setButtonDrawable(R.drawable.auc_check_radio_selector)
                setBackgroundColor(ResourcesCompat.getColor(resources, R.color.auc_transparent, null))
                setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, checked: Boolean) {
                        val product = buttonView.tag
                        (product as? MNCProduct)?.let { mncProduct ->
                            val productId = mncProduct.id

                            if (checked) {
                                if (selectedProductIds.contains(productId)) {
                                    return
                                }

                                // since it's single select, make sure only one product is always inside selection
                                selectedProductIds.clear()
                                selectedProductIds.add(productId)
                                // Unchecking the old button runs its own listener with checked
                                // false, which leaves the set alone and only reports the count.
                                previousSelectedRadioButton?.let(uncheckPreviousButton)
                                // this@apply refers to the new radio button, not the listener
                                // object, so this button is the one unchecked on the next pick.
                                previousSelectedRadioButton = this@apply
                            }
                            // An uncheck does not change the set, because the set was already
                            // cleared when the other button was picked.
                            listener.onCheckedCountChanged(selectedProductIds.size)
                        }
                    }
                })
            }
        }
    }

    /**
     * Called after the over-limit check is reverted, so the toast shows while the set is still at
     * the limit.
     */
    private fun showReachSelectionLimitMessage(context: Context) {
        ToastUtils.showToast(context.getString(
                R.string.auc_chat_listings_picker_selection_limit_reached_alert,
                DEFAULT_MAX_SELECTED_ITEMS_LIMIT),
                0
        )
    }
}
