/*
 * Shows a bottom sheet of link types that can be attached to a broadcast item, and reports the one
 * chosen. The init block builds a vertical LinearLayout, adds one TextView row per entry in the
 * shared LinkItem.availableItems, and makes that layout the dialog content. The rows come from
 * that shared list rather than from the item, so sheets for any item offer the same choices. A
 * row's click hands the item and the chosen LinkItem to LinkItemSelectedListener and then
 * dismisses the sheet.
 */
package com.yahoo.mobile.client.android.ecauction.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

@StabilityInferred(parameters = 0)
class LinkItemSelectBottomSheetDialog(
    context: Context,
    private val broadcastItem: BroadcastItemContainer.BroadcastItem,
    private val linkItemSelectedListener: LinkItemSelectedListener
) : BottomSheetDialog(context) {

    init {
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(
                0,
                resources.getDimensionPixelOffset(R.dimen.common_space_8),
                0,
                resources.getDimensionPixelOffset(R.dimen.common_space_8)
            )
            // The iteration order of availableItems sets the row order. If that list is empty,
            // only the padded container is shown.
            BroadcastItemContainer.LinkItem.availableItems.forEach { linkItem ->
                addView(TextView(context).apply {
                    // Each row view keeps its LinkItem as its tag.
                    tag = linkItem
                    // The label comes from the LinkItem's string resource id.
                    text = context.getString(linkItem.nameId)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    setTextColor(ContextCompat.getColor(context, R.color.text_main))
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        resources.getDimensionPixelOffset(R.dimen.auc_broadcast_editor_action_link_select_item_height)
                    )
                    // The left inset comes from a dimension in a different R class than the other
                    // dimensions used here.
                    setPadding(
                        resources.getDimensionPixelOffset(
                            com.yahoo.mobile.client.android.libs.mango.core.R.dimen.common_space_24
                        ),
                        0,
                        0,
                        0
                    )
                    // The listener runs first and the sheet closes afterwards, so the callback
                    // still sees the dialog as showing.
                    getThrottle().setOnClickListener {
                        linkItemSelectedListener.onLinkItemSelected(broadcastItem, linkItem)
                        this@LinkItemSelectBottomSheetDialog.dismiss()
                    }
                })
            }
            // The container is set as the content only after all rows are added, from inside
            // apply, where this is the LinearLayout.
            setContentView(this)
        }
    }

    /**
     * The callback gets both the item and the chosen LinkItem, so it needs no separate record of
     * which item opened the sheet.
     */
    interface LinkItemSelectedListener {
        fun onLinkItemSelected(
            broadcastItem: BroadcastItemContainer.BroadcastItem,
            linkItem: BroadcastItemContainer.LinkItem
        )
    }
}
