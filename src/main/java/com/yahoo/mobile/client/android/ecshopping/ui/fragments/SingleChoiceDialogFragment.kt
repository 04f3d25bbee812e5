/*
 * Shows a single-choice list in a rounded alert dialog and reports the confirmed index to a
 * listener. Callers build it with newInstance, which stores the items and the initial selection in
 * the fragment arguments. onCreateDialog reads them back, tracks each tap in a local variable, and
 * passes that value on only when the confirm button is pressed. The listener is set separately
 * through setEventListener and is cleared in onDestroyView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.ecshopping.core.R

class SingleChoiceDialogFragment : DialogFragment() {
    private var listener: EventListener? = null

    @Suppress("UseWithIndex")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing array yields an empty list, but requireArguments still throws if the fragment
        // has no arguments at all.
        val choiceItems = requireArguments().getStringArray(ARG_CHOICE_ITEMS) ?: arrayOf()
        // A missing key reads as 0, which preselects the first item.
        var selectedItemIndex = requireArguments().getInt(ARG_SELECTED_ITEM_INDEX)

        return AlertDialog.Builder(
            requireContext(),
            R.style.Widget_ECShopping_Dialog_SingleChoice
        ).setSingleChoiceItems(choiceItems, selectedItemIndex) { _, which ->
            selectedItemIndex = which
        }.setNegativeButton(R.string.shp_cancel) { _, _ ->
        }.setPositiveButton(R.string.shp_confirm) { _, _ ->
            listener?.onConfirmButtonClick(selectedItemIndex)
        }.create().also {
            it.window?.setBackgroundDrawableResource(R.drawable.shp_bg_dialog_round)
        }
    }

    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }

    fun setEventListener(listener: EventListener) {
        this.listener = listener
    }

    interface EventListener {
        fun onConfirmButtonClick(selectedIndex: Int)
    }

    companion object {
        private const val ARG_CHOICE_ITEMS = "ARG_CHOICE_ITEMS"
        private const val ARG_SELECTED_ITEM_INDEX = "ARG_SELECTED_ITEM_INDEX"

        @JvmStatic
        fun newInstance(
            choiceItems: Array<String>,
            selectedItemIndex: Int
        ): SingleChoiceDialogFragment {
            return SingleChoiceDialogFragment().apply {
                Bundle().also {
                    it.putStringArray(ARG_CHOICE_ITEMS, choiceItems)
                    it.putInt(ARG_SELECTED_ITEM_INDEX, selectedItemIndex)
                }.let {
                    arguments = it
                }
            }
        }
    }
}
