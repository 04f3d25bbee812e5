/*
 * Looks up an order-detail action row's description text view and capsule button once, so callers
 * can bind them without repeated view lookups.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View
import android.widget.TextView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton

class OrderDetailActionRowViewHolder(val view: View) {
    val actionTv: TextView = view.findViewById(R.id.tv_order_detail_action_desc)
    val actionCapsuleButton: CapsuleButton = view.findViewById(R.id.auc_capsule_btn_order_action)
}
