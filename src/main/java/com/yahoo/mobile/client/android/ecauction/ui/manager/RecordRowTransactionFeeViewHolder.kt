/*
 * Holds the field and notice text views, looked up once from a transaction-fee record row.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View
import android.widget.TextView

import com.yahoo.mobile.client.android.ecauction.core.R

class RecordRowTransactionFeeViewHolder(val view: View) {
    val fieldTv: TextView = view.findViewById(R.id.tv_field)
    val noticeTv: TextView = view.findViewById(R.id.tv_notice)
}
