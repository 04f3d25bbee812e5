/*
 * Holds an icon tab row, looking up its icon and name views once when the holder is built and
 * reporting the whole row as its only clickable view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.View
import android.widget.TextView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

class IconTabViewHolder(itemView: View) : BaseViewHolder(itemView) {

    val tabIconView: StoImageView = itemView.findViewById(R.id.tab_icon)
    val tabNameView: TextView = itemView.findViewById(R.id.tab_name)

    override fun getClickableViews(): Array<View> = arrayOf(itemView)
}
