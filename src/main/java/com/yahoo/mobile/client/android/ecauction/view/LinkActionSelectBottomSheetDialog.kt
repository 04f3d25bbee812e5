/*
 * Builds a bottom sheet that lists the link actions of one broadcast item and reports the one
 * tapped. The init block builds a vertical LinearLayout in code, adds one full-width TextView row
 * per LinkAction from the item's link config, and installs the layout as the dialog content. Each
 * row's click calls LinkActionSelectedListener with the item and the action, then dismisses the
 * dialog. The constructor's item and listener are the only state, and they are read once during
 * construction.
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
import com.yahoo.mobile.client.android.ecauction.models.BroadcastEditorStore
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

@StabilityInferred(parameters = 0)
class LinkActionSelectBottomSheetDialog(
    context: Context,
    private val broadcastItem: BroadcastItemContainer.BroadcastItem,
    private val linkActionSelectedListener: LinkActionSelectedListener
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
            // If any link in this null chain is null, nothing is added and the sheet shows only
            // the padded, empty container. Otherwise the rows follow the order of linkActions.
            broadcastItem.linkConfig?.linkItem?.linkActions?.forEach { linkAction ->
                addView(TextView(context).apply {
                    tag = linkAction
                    // nameId is a string resource id, resolved against the dialog's context.
                    text = context.getString(linkAction.nameId)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    setTextColor(ContextCompat.getColor(context, R.color.text_main))
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    // Every row gets the same fixed height from a dimension resource, so the rows
                    // stay uniform whatever the label length.
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        resources.getDimensionPixelOffset(R.dimen.auc_broadcast_editor_action_link_select_item_height)
                    )
                    // Only the left side is inset. Vertical spacing comes from the container
                    // padding set above.
                    setPadding(
                        resources.getDimensionPixelOffset(
                            com.yahoo.mobile.client.android.libs.mango.core.R.dimen.common_space_24
                        ),
                        0,
                        0,
                        0
                    )
                    // The click goes through the throttle returned by getThrottle(). The listener
                    // is called before dismiss, so the callback runs while the sheet is still
                    // showing.
                    getThrottle().setOnClickListener {
                        linkActionSelectedListener.onLinkActionSelected(broadcastItem, linkAction)
                        // The labelled this names the dialog explicitly, because the nearest
                        // implicit receivers here are the TextView and the LinearLayout.
                        this@LinkActionSelectBottomSheetDialog.dismiss()
                    }
                })
            }
            // Inside apply, this is the finished LinearLayout, so the whole container with its
            // rows becomes the dialog's content.
            setContentView(this)
        }
    }

    /**
     * The callback receives the item together with the action, so one listener can serve sheets
     * opened for different items.
     */
    interface LinkActionSelectedListener {
        fun onLinkActionSelected(
            broadcastItem: BroadcastItemContainer.BroadcastItem,
            linkAction: BroadcastEditorStore.LinkAction
        )
    }
}
