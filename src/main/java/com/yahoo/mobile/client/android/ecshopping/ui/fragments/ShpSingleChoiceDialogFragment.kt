/*
 * Shows an alert dialog with a single-choice list and Cancel and Confirm buttons. The item strings
 * and the starting selection come from the arguments set by newInstance. Taps on items only change
 * a local selection. Confirm reports the last selected index to the listener given through
 * setEventListener. The listener is cleared in onDestroyView, so a recreated dialog reports
 * nothing until a listener is set again.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpSingleChoiceDialogFragment : DialogFragment() {
    interface EventListener {
        fun onConfirmButtonClick(selectedIndex: Int)
    }

    private var listener: EventListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If no item array is stored, the dialog shows an empty list.
        val choiceItems = requireArguments().getStringArray(KEY_CHOICE_ITEMS) ?: emptyArray()
        // getInt gives 0 when the key is missing. The click lambdas capture this variable and
        // update it on each tap, so Confirm reports the last tapped index, or the starting index
        // if nothing was tapped.
        var selectedItemIndex = requireArguments().getInt(KEY_SELECTED_INDEX)

        return AlertDialog.Builder(requireContext(), R.style.Widget_ECShopping_Dialog_SingleChoice)
            .setSingleChoiceItems(choiceItems as Array<out CharSequence>, selectedItemIndex) { _, which ->
                selectedItemIndex = which
            }
            .setNegativeButton(R.string.shp_cancel) { dialog, which ->
                /* Do nothing. */
            }
            .setPositiveButton(R.string.shp_confirm) { dialog, which ->
                listener?.onConfirmButtonClick(selectedItemIndex)
            }
            .create().also { dialog ->
                dialog.window?.setBackgroundDrawableResource(R.drawable.shp_bg_dialog_round)
            }
    }

    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }

    fun setEventListener(listener: EventListener) {
        this.listener = listener
    }

    companion object {
        private const val KEY_CHOICE_ITEMS = "choice_items"
        private const val KEY_SELECTED_INDEX = "selected_item_index"

        fun newInstance(choiceItems: Array<String>, selectedItemIndex: Int): ShpSingleChoiceDialogFragment {
            return Bundle().apply {
                putStringArray(KEY_CHOICE_ITEMS, choiceItems)
                putInt(KEY_SELECTED_INDEX, selectedItemIndex)
            }.let {
                ShpSingleChoiceDialogFragment().apply {
                    arguments = it
                }
            }
        }
    }
}
