package com.yahoo.mobile.client.android.libs.feedback

/**
 * Listener for tapping a bottom sheet item
 * @see BottomSheetDialogFragment
 */
fun interface BottomSheetDialogAdapterListener {
    /**
     * Override the tapping event of the [BottomSheetDialogAdapter.BottomSheetViewHolder]
     * @param position The index of selected option
     */
    fun onTapBottomSheetItem(position: Int)
}
