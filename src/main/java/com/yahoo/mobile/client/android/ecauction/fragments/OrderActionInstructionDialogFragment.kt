/*
 * Shows a modal dialog with instructions for one order-action page type. newInstance stores the
 * type as a Serializable argument, and onCreateView reads it back. From it the view sets the title
 * text and makes the matching one of three scroll views visible; the close icon dismisses the
 * dialog.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.yahoo.mobile.client.android.ecauction.core.R

class OrderActionInstructionDialogFragment : ECModalDialogFragment() {
    companion object {
        private const val ARGUMENT_PAGE_TYPE = "pageType"

        @JvmStatic
        fun newInstance(orderActionInstructionPageType: OrderActionInstructionPageType): OrderActionInstructionDialogFragment {
            return OrderActionInstructionDialogFragment().apply {
                val args = Bundle()
                args.putSerializable(ARGUMENT_PAGE_TYPE, orderActionInstructionPageType)

                arguments = args
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val root = inflater.inflate(
            R.layout.auc_fragment_order_action_instruction,
            container,
            false
        )

        // The safe cast yields null when the argument is missing or of another type; then the
        // title is empty and no visibility is changed.
        val pageType =
            arguments?.getSerializable(ARGUMENT_PAGE_TYPE) as? OrderActionInstructionPageType

        val closeButton = root.findViewById<ImageView>(R.id.iv_order_action_instruction_cancel)
        val tvTitle = root.findViewById<TextView>(R.id.tv_order_action_instruction_title)

        val famiScrollView =
            root.findViewById<View>(R.id.layout_order_action_instruction_fami_scroll)
        val hilifeScrollView =
            root.findViewById<View>(R.id.layout_order_action_instruction_hilife_scroll)
        val sevenScrollView =
            root.findViewById<View>(R.id.layout_order_action_instruction_seven_scroll)

        // The title text comes from the page type's own string resource.
        val title = pageType?.let {
            getString(it.titleTextRes)
        } ?: ""

        tvTitle.text = title

        closeButton.setOnClickListener {
            dismiss()
        }

        // Exactly one scroll view is shown for each known type; for null, all three keep the
        // visibility defined in the layout.
        if (pageType == OrderActionInstructionPageType.Fami) {
            famiScrollView.visibility = View.VISIBLE
            hilifeScrollView.visibility = View.GONE
            sevenScrollView.visibility = View.GONE
        } else if (pageType == OrderActionInstructionPageType.Hilife) {
            famiScrollView.visibility = View.GONE
            hilifeScrollView.visibility = View.VISIBLE
            sevenScrollView.visibility = View.GONE
        } else if (pageType == OrderActionInstructionPageType.Seven) {
            famiScrollView.visibility = View.GONE
            hilifeScrollView.visibility = View.GONE
            sevenScrollView.visibility = View.VISIBLE
        }



        return root
    }
}
