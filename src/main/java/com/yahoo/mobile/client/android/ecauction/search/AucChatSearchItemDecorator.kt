/*
 * Adds a selection control at the bottom-right of each product in a listings picker. It uses check
 * boxes for multi-select, which is the default, and radio buttons when multipleSelect is false.
 * Selection is stored in the caller's selectedProductIds set: the change listeners edit that set
 * directly, and bindView reads it to restore each recycled view's checked state. Every handled
 * change reports the set's size to the listener. Multi-select is capped at five and shows a toast
 * when that cap is hit. Single-select unchecks the previously checked radio button whenever
 * another is chosen.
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
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCExtraViewFactory
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class AucChatSearchItemDecorator(
    private val listener: OnSearchListingsPickerCheckBoxCheckedChangeListener,
    private val selectedProductIds: MutableSet<String>,
    private val multipleSelect: Boolean = true
) : IMNCSearchItemDecorator() {

    companion object {
        const val DEFAULT_MAX_SELECTED_ITEMS_LIMIT = 5
    }

    /**
     * Tracks the radio button that is currently checked, so choosing another one can uncheck it.
     * bindView keeps this field in step with recycling.
     */
    private var previousSelectedRadioButton: AppCompatRadioButton? = null

    fun interface OnSearchListingsPickerCheckBoxCheckedChangeListener {
        fun onCheckedCountChanged(selectedCount: Int)
    }

    private val bottomRightViewFactory = object : IMNCExtraViewFactory {
        override fun createView(parent: ViewGroup): View {
            return when {
                multipleSelect -> {
                    createCheckBox(parent.context)
                }

                else -> {
                    createRadioButton(parent.context)
                }
            }
        }

        private fun createCheckBox(context: Context) = AppCompatCheckBox(context).apply {
            id = R.id.auc_chat_listings_picker_check_box
            setButtonDrawable(R.drawable.auc_chat_listings_picker_checkbox_selector)
            setBackgroundColor(
                ResourcesCompat.getColor(resources, R.color.auc_transparent, null)
            )
            setPadding(0, 0, 0, 0)
            setOnCheckedChangeListener { buttonView, isChecked ->
                (buttonView.tag as? MNCProduct)?.also { selectedProduct ->
                    val selectedProductId = selectedProduct.id
                    if (isChecked) {
                        // When bindView checks a box for an already-selected product, the listener
                        // fires too. This early return stops it from adding the id again or
                        // reporting a count.
                        if (selectedProductIds.contains(selectedProductId)) {
                            return@setOnCheckedChangeListener
                        } else if (selectedProductIds.size == 5) {
                            buttonView.isChecked = false
                            showReachSelectionLimitMessage(buttonView.context)
                            return@setOnCheckedChangeListener
                        }
                        selectedProductIds.add(selectedProductId)
                    } else {
                        // Removing an id that is not in the set leaves the set unchanged, but the
                        // count is still reported below.
                        selectedProductIds.remove(selectedProductId)
                    }
                    listener.onCheckedCountChanged(selectedProductIds.size)
                }
            }
        }

        private fun createRadioButton(context: Context) = AppCompatRadioButton(context).apply {
            id = R.id.auc_chat_listings_picker_radio_button
            setButtonDrawable(R.drawable.auc_check_radio_selector)
            setBackgroundColor(
                ResourcesCompat.getColor(resources, R.color.auc_transparent, null)
            )
            setOnCheckedChangeListener { buttonView, isChecked ->
                (buttonView.tag as? MNCProduct)?.also { selectedProduct ->
                    val selectedProductId = selectedProduct.id
                    if (isChecked) {
                        if (selectedProductIds.contains(selectedProductId)) {
                            return@setOnCheckedChangeListener
                        }

                        // Clearing before adding leaves exactly one id in the set.
                        selectedProductIds.clear()
                        selectedProductIds.add(selectedProductId)

                        // Unchecking the old button re-enters its listener with isChecked false.
                        // That call only reports the count, which is 1.
                        previousSelectedRadioButton?.also {
                            toggleCheckState(it)
                        }
                        previousSelectedRadioButton = buttonView as? AppCompatRadioButton
                    }
                    // Runs on uncheck too, so switching the choice reports a count of 1 twice.
                    listener.onCheckedCountChanged(selectedProductIds.size)
                }
            }
        }

        override fun bindView(view: View, product: MNCProduct) {
            if (view is CompoundButton) {
                // The tag is set before isChecked, so any listener call triggered by the state
                // change sees the new product.
                view.tag = product
                view.isChecked = selectedProductIds.contains(product.id)
                // A recycled radio button that now shows an unselected product stops being
                // tracked. This keeps a later pick from unchecking the wrong row.
                if (view is AppCompatRadioButton) {
                    if (view.isChecked) {
                        previousSelectedRadioButton = view
                    } else if (previousSelectedRadioButton === view) {
                        previousSelectedRadioButton = null
                    }
                }
            }
        }

        // Only changes the state when the button is checked, so nothing triggers an extra listener
        // call otherwise.
        private fun toggleCheckState(button: AppCompatRadioButton) {
            if (button.isChecked) {
                button.isChecked = false
            }
        }
    }

    /**
     * Formats the alert string with a limit of 5 and shows it as an attention toast.
     */
    private fun showReachSelectionLimitMessage(context: Context) {
        context.getString(
            R.string.auc_chat_listings_picker_selection_limit_reached_alert,
            5
        ).showToast(
            style = ToastStyle.Attention,
            duration = ToastDuration.Medium,
            bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
        )
    }

    override fun getBottomRightViewFactory(): IMNCExtraViewFactory {
        return bottomRightViewFactory
    }
}
