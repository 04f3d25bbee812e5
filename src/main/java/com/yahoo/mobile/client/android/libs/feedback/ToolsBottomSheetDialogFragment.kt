/*
 * Bottom sheet that lists the view model's tools with the current selection marked. A tapped row's
 * index is saved through setSelectedTool before the dismiss listener runs and the sheet closes.
 */
package com.yahoo.mobile.client.android.libs.feedback

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ToolsBottomSheetDialogFragment: BottomSheetDialogFragment() {

  private lateinit var userFeedbackModel: UserFeedbackViewModel

  override fun onBottomSheetViewCreated(): View? {

    userFeedbackModel = userFeedbackViewModel

    // Returns null while detached, because the layout is inflated through the activity's
    // layoutInflater.
    val activity = activity ?: return null

    val inflater = activity.layoutInflater
    val view = inflater.inflate(R.layout.feedback_bottom_sheet_layout, null)

    val titleTextView = view.findViewById<TextView>(R.id.feedback_dialog_tv_title)
    titleTextView.setText(R.string.feedback_spinner_tools_title)
    val recyclerView: RecyclerView = view.findViewById(R.id.feedback_dialog_rv_content)

    val toolList = userFeedbackModel.toolList
    if (toolList != null) {
      val selectedToolIndex = userFeedbackModel.selectedToolIndex
      val bottomSheetDialogAdapter = BottomSheetDialogAdapter(
              toolList,
              selectedToolIndex)
      bottomSheetDialogAdapter.setBottomSheetDialogAdapterListener(this)
      recyclerView.adapter = bottomSheetDialogAdapter
    }

    return view
  }

  override fun onTapBottomSheetItem(position: Int) {
    // Saved first, so the model already holds the new index when the dismiss listener is called.
    userFeedbackModel.setSelectedTool(position)
    onBottomSheetDismissedListener?.onBottomSheetDismissed()
    dismiss()
  }
}
