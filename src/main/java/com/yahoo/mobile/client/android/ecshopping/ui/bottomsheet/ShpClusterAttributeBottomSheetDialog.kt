/*
 * Bottom sheet dialog that hosts ShpClusterAttributeView over one ShpAttributeDisplayStrategy and
 * talks to the caller through ShpClusterAttributeBottomSheetListener. createDialog inflates the
 * layout and gives it, with the dialog and a fixed height, to ECSuperBottomSheetDialogBuilder.
 * onCreate then looks the views up, renders the strategy and wires the buttons. Attribute checks
 * and filter changes refresh the clear button. A "Category" change or a clear asks the listener
 * for a new total and shows a progress bar until a positive count comes back. OK passes the view's
 * strategy to the listener and dismisses.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.cluster.ShpAttributeDisplayStrategy
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator

/**
 * createDialog passes attributeDisplayStrategy.copy() as the strategy, and the view edits that
 * object in place.
 */
internal class ShpClusterAttributeBottomSheetDialog(context: Context, private val attributeDisplayStrategy: ShpAttributeDisplayStrategy,
                                                 private var clusterAttributeListener: ShpClusterAttributeBottomSheetListener? = null
) : BottomSheetDialog(context) {
    /**
     * These stay null until onCreate finds them, so every use goes through a null-safe call.
     */
    private var clusterAttributeView: ShpClusterAttributeView? = null
    private var totalCountView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var clearButton: Button? = null
    private var okButton: Button? = null

    private val onAttributeItemCheckedListener = object : ShpClusterAttributeView.OnAttributeItemCheckedListener {
        override fun onAttributeItemChecked(attributeItem: ShpAttributeDisplayStrategy.AttributeItem?, checked: Boolean) {
            // A checked or unchecked attribute changes whether there is anything to clear.
            updateClearButtonState()
        }

        // Only the "Category" label triggers a recount. The PRICE, delivery and sort-button labels
        // only refresh the clear button.
        override fun onFilterItemChanged(attributeId: String?) {
            if ("Category" == attributeId) {
                getTotalCount()
            }
            updateClearButtonState()
        }
    }

    private val onClickListener = View.OnClickListener { view ->
        when(view.id) {
            R.id.btn_clear_filter -> {
                // Clear, then re-render the view from the emptied strategy, disable the clear
                // button and ask for a new total.
                attributeDisplayStrategy.clearSelectedAttributes()
                clusterAttributeView?.updateAttributeDisplayStrategy(attributeDisplayStrategy)
                updateClearButtonState()
                getTotalCount()
            }
            R.id.btn_ok -> {
                // After onCreate this is the same object this dialog was given. If there is no
                // listener, the dialog still dismisses.
                clusterAttributeView?.attributeDisplayStrategy?.let { attributeDisplayStrategy ->
                    clusterAttributeListener?.onOkButtonClick(attributeDisplayStrategy)
                }
                dismiss()
            }
        }
    }

    /**
     * The progress bar is shown before the request. If there is no listener or no strategy,
     * nothing replaces it.
     */
    private fun getTotalCount() {
        showTotalCount(false)
        clusterAttributeListener?.let { listener ->
            clusterAttributeView?.attributeDisplayStrategy?.let { attributeDisplayStrategy ->
                listener.getTotalCount(attributeDisplayStrategy) { totalCount ->
                    if (isShowing) {
                        setTotalCount(totalCount)
                    }
                }
            }
        }
    }

    private fun setTotalCount(totalCount: Int) {
        // A zero or negative count returns early and leaves whichever of count or progress bar is
        // visible. A reply of 0 therefore keeps the spinner up.
        if (totalCount <= 0) return

        // The number is turned into a string by ShpStringUtils.getNumberStringWithComma, then put
        // into the shp_search_result_count format.
        totalCountView?.text = String.format(
            context.getString(R.string.shp_search_result_count), ShpStringUtils.getNumberStringWithComma(
                totalCount
            )
        )
        showTotalCount(true)
    }

    /**
     * The two views switch together, so exactly one of them is visible.
     */
    private fun showTotalCount(show: Boolean) {
        totalCountView?.visibility = if (show) View.VISIBLE else View.GONE
        progressBar?.visibility =  if (show) View.GONE else View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The builder must have set a content view that has these ids before the dialog is
        // created.
        clusterAttributeView = findViewById(R.id.cluster_attribute_view)
        totalCountView = findViewById(R.id.total_count)
        progressBar = findViewById(R.id.progressBar)
        clearButton = findViewById(R.id.btn_clear_filter)
        okButton = findViewById(R.id.btn_ok)

        // Renders the initial tab from the strategy before the listener is attached.
        clusterAttributeView?.updateAttributeDisplayStrategy(attributeDisplayStrategy)
        clusterAttributeView?.setOnAttributeItemCheckedListener(onAttributeItemCheckedListener)

        clearButton?.setOnClickListener(onClickListener)
        okButton?.setOnClickListener(onClickListener)

        updateClearButtonState()
        // The first count comes from the strategy itself, not from the listener. A non-positive
        // value leaves the layout's own visibility for the two views.
        setTotalCount(attributeDisplayStrategy.getItemCount())
    }

    private fun updateClearButtonState() {
        // Disabled whenever the view or its strategy is missing.
        clearButton?.isEnabled = clusterAttributeView?.attributeDisplayStrategy?.hasSelectedAttributes() ?: false
    }

    companion object {
        @JvmStatic
        fun createDialog(context: Context, attributeDisplayStrategy: ShpAttributeDisplayStrategy,
                         heightCalculator: ECSuperBottomSheetHeightCalculator,
                         listener: ShpClusterAttributeBottomSheetListener? = null): Dialog {
            // The layout is inflated without a parent. Its ids must match those looked up in
            // onCreate, and the sheet height comes from heightCalculator.
            return ECSuperBottomSheetDialogBuilder(context)
                .setContentView(
                    LayoutInflater.from(context).inflate(R.layout.shp_dialog_bottom_sheet_shp_cluster_attribute, null)
                )
                .setDialog(
                    ShpClusterAttributeBottomSheetDialog(
                        context,
                        attributeDisplayStrategy.copy(),
                        listener)
                )
                .setFixedHeight(heightCalculator)
                .build()
        }
    }
}
