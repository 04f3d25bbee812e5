/*
 * Shows bottom sheet items in a RecyclerView, one inflated row per item, with a check mark on the
 * row whose position equals the selected position fixed at construction. Taps are forwarded by
 * position to a listener that can be set or cleared at any time; with no listener set, taps do
 * nothing.
 */
package com.yahoo.mobile.client.android.libs.feedback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter to display data set for a better layout in bottom sheet
 */
class BottomSheetDialogAdapter(
    private val itemList: List<BottomSheetItem>,
    private val selectedPosition: Int
) : RecyclerView.Adapter<BottomSheetDialogAdapter.BottomSheetViewHolder>() {
    private var bottomSheetDialogAdapterListener: BottomSheetDialogAdapterListener? = null
    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: BottomSheetViewHolder, position: Int) {
        // The holder compares selectedPosition with its own adapterPosition, not with the position
        // argument passed here.
        holder.onBindData(itemList[position], selectedPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomSheetViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.feedback_bottom_sheet_viewholder, parent, false)
        return BottomSheetViewHolder(itemView)
    }

    fun setBottomSheetDialogAdapterListener(listener: BottomSheetDialogAdapterListener?) {
        bottomSheetDialogAdapterListener = listener
    }

    inner class BottomSheetViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var iconImageView: ImageView = itemView.findViewById(R.id.feedback_vh_iv_icon)
        var contentTextView: TextView = itemView.findViewById(R.id.feedback_vh_tv_content)
        var checkMarkImageView: ImageView = itemView.findViewById(R.id.feedback_vh_iv_check_mark)

        init {
            itemView.setOnClickListener {
                // adapterPosition is RecyclerView.NO_POSITION (-1) when the row is no longer
                // bound, and that value reaches the listener unchanged.
                bottomSheetDialogAdapterListener?.onTapBottomSheetItem(
                    adapterPosition
                )
            }
        }

        /**
         * Binding the data to the view objects
         */
        fun onBindData(item: BottomSheetItem, selectedPosition: Int) {
            // An iconResourceId of 0 marks an item without an icon, and its image view is hidden.
            if (item.iconResourceId != 0) {
                iconImageView.setImageResource(item.iconResourceId)
            } else {
                iconImageView.visibility = View.GONE
            }
            contentTextView.text = item.content
            // Only the row at selectedPosition shows the check mark; with selectedPosition 2, rows
            // 0, 1 and 3 hide it.
            checkMarkImageView.visibility =
                if (adapterPosition == selectedPosition) View.VISIBLE else View.GONE
        }
    }
}
