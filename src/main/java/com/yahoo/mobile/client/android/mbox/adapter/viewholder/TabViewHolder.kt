/*
 * Holds the label and red-dot views of one tab, along with the tab config last bound and a
 * position that callers assign.
 */
package com.yahoo.mobile.client.android.mbox.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.yahoo.mobile.client.android.mbox.model.MboxTabConfig
import com.yahoo.platform.mobile.messaging.mbox.R

internal class TabViewHolder(view: View) {

    private val labelView: TextView = view.findViewById(R.id.mbox_nc_tab_label)

    private val redDotView: ImageView = view.findViewById(R.id.mbox_nc_tab_reddot)

    /**
     * This class never sets the position itself. Whoever manages the tabs assigns it.
     */
    var position: Int = 0

    var tabConfig: MboxTabConfig? = null

    fun bindTo(tabConfig: MboxTabConfig) {
        this.tabConfig = tabConfig
        labelView.text = tabConfig.title
    }

    fun setRedDotVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the dot's space reserved, so the label does not shift
        // when the dot toggles.
        redDotView.visibility = if (visible) View.VISIBLE else View.INVISIBLE

    }

    fun setSelected(selected: Boolean) {
        // Only the label is marked selected, and how that looks depends on the label's own
        // resources.
        labelView.isSelected = selected
    }

}
