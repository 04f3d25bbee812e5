/*
 * Builds a bottom sheet that shows preview, edit and delete as tappable text rows in a vertical
 * layout. Each row is tagged with its action. A click sends that action to the registered
 * listener, if there is one, and then closes the sheet. Clicks read the listener when the tap
 * happens, so it can be set after construction.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.util.TypedValue
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R

/**
 * A default implementation for BottomSheetDialog with three action: preview, edit and delete.
 */
internal class DefaultCollectionBubbleEditorLinkActionDialog(context: Context) : BottomSheetDialog(context) {

    /**
     * This stays null until a listener is set, and a tap with no listener only closes the sheet.
     */
    private var listener: LinkActionSelectedListener? = null

    /**
     * Rows are added from top to bottom in this order.
     */
    private val defaultOrder = listOf(
        LinkAction.Preview, LinkAction.Edit, LinkAction.Delete
    )

    init {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(0, resources.getDimensionPixelOffset(R.dimen.tds_common_space_8),
                0, resources.getDimensionPixelOffset(R.dimen.tds_common_space_8))
        }
        defaultOrder.forEach { item ->
            val itemView = TextView(context).apply {
                tag = item
                text = string(item.titleResId)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(ContextCompat.getColor(context, R.color.tds_text_main))
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                // Each row is 48dp tall, converted to pixels for the current display density.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics).toInt()
                )
                setPadding(resources.getDimensionPixelOffset(R.dimen.common_space_24), 0, 0, 0)
            }
            itemView.getThrottle().setOnClickListener {
                listener?.onLinkActionSelected(item)
                // The sheet closes after the callback, so the listener runs while the sheet is
                // still showing.
                dismiss()
            }
            root.addView(itemView)
        }
        setContentView(root)
    }

    /**
     * The order of the constants here does not set the row order, because defaultOrder does.
     */
    enum class LinkAction(@StringRes val titleResId: Int) {
        Preview(R.string.tds_broadcast_custom_link_action_preview_text),
        Edit(R.string.tds_broadcast_custom_link_action_edit_text),
        Delete(R.string.tds_broadcast_custom_link_action_delete_text)
    }

    interface LinkActionSelectedListener {
        fun onLinkActionSelected(action: LinkAction)
    }

    /**
     * This replaces any earlier listener, because only one is kept.
     */
    fun setLinkActionSelectedListener(listener: LinkActionSelectedListener) {
        this.listener = listener
    }
}
