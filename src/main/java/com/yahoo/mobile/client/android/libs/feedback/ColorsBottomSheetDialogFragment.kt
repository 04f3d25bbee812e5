/*
 * Shows a bottom sheet listing the colors held by the shared UserFeedbackViewModel and marks the
 * current selection through BottomSheetDialogAdapter. Tapping a row writes the new index back to
 * that model, notifies any dismissal listener and closes the sheet.
 */
package com.yahoo.mobile.client.android.libs.feedback

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class ColorsBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private lateinit var userFeedbackModel: UserFeedbackViewModel

    override fun onBottomSheetViewCreated(): View? {
        // onTapBottomSheetItem reads this field, so it can only run after this method has set it.
        userFeedbackModel = userFeedbackViewModel
        val activity = activity
        if (activity != null) {
            val inflater = activity.layoutInflater
            val view = inflater.inflate(R.layout.feedback_bottom_sheet_layout, null)
            val tvTitle: TextView = view.findViewById(R.id.feedback_dialog_tv_title)
            val rvContent: RecyclerView = view.findViewById(R.id.feedback_dialog_rv_content)
            tvTitle.setText(R.string.feedback_spinner_colors_title)
            // With no color list the RecyclerView gets no adapter, and the sheet shows only its
            // title.
            if (userFeedbackModel.colorList != null) {
                val bottomSheetDialogAdapter = BottomSheetDialogAdapter(userFeedbackModel.colorList!!,
                        userFeedbackModel.selectedColorIndex)
                bottomSheetDialogAdapter.setBottomSheetDialogAdapterListener(this)
                rvContent.adapter = bottomSheetDialogAdapter
            }
            return view
        } else {
            // Without an attached activity there is no inflater, so no sheet content is produced.
            return null
        }
    }

    override fun onTapBottomSheetItem(position: Int) {
        userFeedbackModel.setSelectedColorIndex(position)
        // The listener runs before dismiss(), after the new index is already stored in the model.
        val listener = onBottomSheetDismissedListener
        listener?.onBottomSheetDismissed()
        dismiss()
    }
}
