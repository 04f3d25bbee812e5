/*
 * Adds to the shared card views the notice text, watermark and main status container of the
 * general card.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

interface MetroExpressCardGeneralViewHolder : MetroExpressCardBasicViewHolder {
    val noticeTv: TextView
    val watermarkTv: ImageView
    val mainStatusContainer: ViewGroup
}
