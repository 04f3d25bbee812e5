/*
 * Holds the label and field text views, looked up once from a general record row view.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View
import android.widget.TextView

import com.yahoo.mobile.client.android.ecauction.core.R

class RecordRowViewHolder(val view: View) {
    val labelTv: TextView = view.findViewById(R.id.tv_label)
    val fieldTv: TextView = view.findViewById(R.id.tv_field)
}
