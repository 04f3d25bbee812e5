/*
 * Holds the label and field text views and the copy image button, looked up once from a record row
 * view.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.yahoo.mobile.client.android.ecauction.core.R

class RecordRowWithCopyButtonViewHolder(val view: View) {
    val labelTv: TextView = view.findViewById(R.id.tv_label)
    val fieldTv: TextView = view.findViewById(R.id.tv_field)
    val copyButton: ImageButton = view.findViewById(R.id.ib_copy)
}
